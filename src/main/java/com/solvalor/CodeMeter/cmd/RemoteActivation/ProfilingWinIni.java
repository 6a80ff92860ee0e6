package com.solvalor.CodeMeter.cmd.RemoteActivation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Profiling kept in an ini file, read when its name is set and written back on FlushData once
 * something was written.
 */
class ProfilingWinIni extends Profiling {
	private WindowsIniFile ini = new WindowsIniFile();
	private String fileName;
	private String topic = "General";
	private boolean changed = false;

	@Override
	public void SetFileName(String name) {
		fileName = name;
		ini = new WindowsIniFile();
		if (new File(name).exists()) {
			ini.loadFromFile(name);
		}
	}

	@Override
	public void SetBuffer(String buffer, long operations) {
		ini = new WindowsIniFile();
		if (1 == operations) {
			ini.readSectionFromLines(Arrays.asList(buffer.split("\n")));
		}
	}

	@Override
	public String GetBuffer() {
		StringBuilder text = new StringBuilder();
		for (String section : ini.getSections()) {
			text.append(ini.getAppendedSectionText(section, true));
		}
		return text.toString();
	}

	@Override
	public boolean IsTopicAvailable() {
		return ini.hasSection(topic);
	}

	/**
	 * Key lines become keys of the topic, as they are once the file is read again; other lines stay
	 * text.
	 */
	@Override
	public void SetTopicText(String[] text) {
		List<String> lines = new ArrayList<String>();
		for (String line : text) {
			if (line.indexOf('=') > 0) {
				ini.setKey(topic, line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			} else {
				lines.add(line);
			}
		}
		ini.setSectionText(topic, lines.toArray(new String[0]));
		changed = true;
	}

	@Override
	public String[] GetTopicNames() {
		return ini.getSections();
	}

	@Override
	public String[] GetKeyNames() {
		String[] keys = ini.getKeys(topic);
		return (null == keys) ? new String[0] : keys;
	}

	@Override
	public void SetString(String key, String value) {
		ini.setKey(topic, key, value);
		changed = true;
	}

	@Override
	public boolean FlushData() {
		if (changed && null != fileName) {
			ini.saveToFile(fileName);
			changed = false;
		}
		return true;
	}

	@Override
	public String GetString(String key, String defaultValue) {
		String value = ini.getValue(topic, key);
		return (null == value) ? defaultValue : value;
	}

	@Override
	public void SelectTopic(String name) {
		topic = name.isEmpty() ? "General" : name;
	}

	/**
	 * The topic's lines, each ended with newLine, as ProfilingMemoryString gives them.
	 */
	@Override
	public String GetTopicText(char newLine) {
		String text = ini.getAppendedSectionText(topic, false);
		return (null == text) ? "" : text.replace("\r\n", String.valueOf(newLine));
	}

	@Override
	public boolean FindKey(String key) {
		return ini.hasKey(topic, key);
	}
}
