package com.solvalor.common;

import com.solvalor.CodeMeter.cmd.RemoteActivation.WindowsIniFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Ini file read from a Reader, with the groups and keys of WindowsIniFile.
 */
public class WibuIniFile extends WindowsIniFile {

	public void load(Reader reader) throws IOException {
		BufferedReader lineReader = new BufferedReader(reader);
		List<String> lines = new ArrayList<String>();
		for (String line = lineReader.readLine(); line != null; line = lineReader.readLine()) {
			lines.add(line);
		}
		readSectionFromLines(lines);
	}

	/**
	 * @return the value, or null where the group or the key is missing
	 */
	public String getProperty(String group, String key) {
		return getValue(group, key);
	}
}
