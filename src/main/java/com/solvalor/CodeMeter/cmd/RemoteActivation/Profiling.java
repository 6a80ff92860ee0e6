package com.solvalor.CodeMeter.cmd.RemoteActivation;

/**
 * Ini-style profile data in topics of key=value lines, kept in an ini file or in a string. The
 * typed values are stored as text: numbers in decimal, binary data in hexadecimal.
 */
public abstract class Profiling {

	public enum Mode {
		IniFile, MemoryString
	}

	public abstract void SetBuffer(String buffer, long operations);

	public abstract String GetBuffer();

	public abstract boolean IsTopicAvailable();

	public abstract void SetTopicText(String[] text);

	public abstract String[] GetTopicNames();

	public abstract String[] GetKeyNames();

	public abstract void SetString(String key, String value);

	public abstract boolean FlushData();

	public abstract String GetString(String key, String defaultValue);

	public abstract void SelectTopic(String name);

	public abstract String GetTopicText(char newLine);

	public abstract boolean FindKey(String key);

	/**
	 * Only profiling kept in a file has a name; the others ignore it.
	 */
	public void SetFileName(String name) {
	}

	public String GetString(String key) {
		return GetString(key, "");
	}

	public void SetUnsignedNumber(String key, long value) {
		SetString(key, Long.toString(value));
	}

	public long GetUnsignedNumber(String key) {
		return GetUnsignedNumber(key, 0);
	}

	/**
	 * defaultValue where the key is missing or holds no number.
	 */
	public long GetUnsignedNumber(String key, long defaultValue) {
		try {
			return Long.parseLong(GetString(key, ""));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void SetData(String key, byte[] data) {
		SetString(key, binaryToString(data));
	}

	/**
	 * At most length bytes of the value; an empty array where the key is missing.
	 */
	public byte[] GetData(String key, long length) {
		String text = GetString(key, "");
		byte[] data = new byte[(int) Math.min(length, text.length() / 2)];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/**
	 * The text binary data is stored as: two hexadecimal digits a byte.
	 */
	public String binaryToString(byte[] data) {
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02X", b & 0xFF));
		}
		return text.toString();
	}
}
