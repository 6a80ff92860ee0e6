package com.solvalor.CodeMeter.cmd.RemoteActivation;

import java.text.DecimalFormat;
import java.util.ArrayList;

// Represents a Section from the ini file
class Section implements ISection
{
	String title; // section title
	ArrayList<Entry> entries = new ArrayList<Entry>(); // defined values in section
	String[] lines = null; // defined lines in section

	/** Constructor
	 * @param title section title
	 */
	public Section(String title)
	{
		this.title = title;
	}

	/** deleteKey
	 * @param key key to be deleted
	 */
	public boolean deleteKey(String key)
	{
		// A missing key gives index -1, which makes remove throw.
		entries.remove(getKeyNumber(key));
		return true;
	}

	/** setLines
	 * @param lines lines of section to be set
	 */
	void setLines(String[] lines)
	{
		this.lines = lines;
	}

	/** setValue
	 * @param key key to be set
	 * @param value value to be set
	 */
	public boolean setValue(String key, String value)
	{
		// A replaced entry moves to the end of the list.
		int keynumber = getKeyNumber(key);
		if (keynumber > -1)
		{
			entries.remove(keynumber);
		}
		entries.add(new Entry(key, value));
		return true;
	}

	/** hasKey
	 * @param key key to be checked
	 */
	public boolean hasKey(String key)
	{
		return getKeyNumber(key) != -1;
	}

	/** getKeyNumber
	 * @param key key to be checked
	 */
	int getKeyNumber(String key)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			if (entries.get(i).key.equals(key))
			{
				return i;
			}
		}
		return -1;
	}

	/** getValue
	 * @param key key to be checked
	 */
	public String getValue(String key)
	{
		// A missing key throws; check hasKey first.
		return entries.get(getKeyNumber(key)).value;
	}

	/** setSplitValue
	 * @param key key to be set
	 * @param value value to be set
	 * @param len length of each split
	 */
	public void setSplitValue(String key, String value, int len)
	{
		// Example: 70 characters with len 32 give key01 to key03 of 32, 32 and 6 characters; an
		// empty value writes nothing, len 0 throws.
		int slices = value.length() / len;
		if (value.length() % len != 0)
		{
			// we need one slice more for the last characters
			slices++;
		}
		DecimalFormat df = new DecimalFormat("00");
		String[] resultStringArray = new String[slices];

		for (int i = 0; i < slices; i++)
		{
			resultStringArray[i] = value.substring(i * len, Math.min((i + 1) * len, value.length()));

			setValue(key + df.format(i + 1), resultStringArray[i]);

		}
		// slices left from a longer earlier value are dropped
		for (int i = slices; hasKey(key + df.format(i + 1)); i++)
		{
			deleteKey(key + df.format(i + 1));
		}
	}

	/** getSplitValue
	 * @param key key to be checked
	 */
	public String getSplitValue(String key)
	{
		// Joins key01, key02 and so on up to the first missing one; without key01 the result is
		// empty.
		boolean exists;
		int i = 0;
		StringBuffer value = new StringBuffer();
		DecimalFormat df = new DecimalFormat("00");
		do
		{
			String subKey = key + df.format(i + 1);
			exists = hasKey(subKey);

			if (exists)
			{
				value.append(getValue(subKey));
			}
			i++;
		} while (exists);
		return value.toString();
	}
}
