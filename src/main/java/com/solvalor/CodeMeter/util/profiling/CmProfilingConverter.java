package com.solvalor.CodeMeter.util.profiling;

import com.solvalor.CodeMeter.util.StaticLogger;

/**
 * Converts profiling values given as strings
 */
public class CmProfilingConverter  
{


    /**
     * Convert a string to an Integer using the given radix.
     * For radix 16 the leading "0x" is stripped before parsing.
     *
     * @param str   String which should be converted
     * @param defaultRadix Base of the number
     * @return Returns the converted number, null if not successfull
     */
	static Integer convertStringToInteger(String str, int defaultRadix)
    {
        // Parse errors, including non-numeric text, yield null instead of an exception.
        Integer retVal = null;
        int radix = defaultRadix;

        //parsing hex and converting
        if (defaultRadix == 16)
        {
            radix = 16;
            // The first two characters are dropped without checking that they are "0x". For
            // example, "0x1A" parses as 26.
            str = str.substring("0x".length());
        }

        try
        {
            retVal = Integer.parseInt(str, radix);
        }
        catch (Exception e)
        {
        	StaticLogger.log("Parsing failed for " + str);
            retVal = null;
        }

        return retVal;
    }

	/**
	 * Property as Integer
	 * 
	 * @param str String with content
	 * @param defaultRadix Base of the number
	 * @return see convertStringToInteger, null if str is null
	 */
	public static Integer getPropertyInteger(String str, int defaultRadix) {
		if (null != str) {
			return convertStringToInteger(str, defaultRadix);
		} else {
			return null;
		}
	}
	
	

	/**
	 * Property as Boolean: true if the content is 1, false otherwise
	 * 
	 * @param str String with content, null if not set
	 * @param defaultRadix Base of the number
	 * @return null if str is null or not a number
	 */
	public static Boolean getPropertyBoolean(String str, int defaultRadix) {
		if (null == str) {
			return null;
		} else {
			Integer value = CmProfilingConverter.getPropertyInteger(str, defaultRadix);
			// Only 1 maps to true. Any other number gives false, and non-numeric text gives null.
			// For example, "2" gives false and "abc" gives null.
			return (value != null) ? (value == 1) : null;
		}
	}
}
