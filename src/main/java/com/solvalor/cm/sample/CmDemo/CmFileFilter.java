package com.solvalor.cm.sample.CmDemo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files with one extension in a file chooser.
 */
public class CmFileFilter extends FileFilter {
	private final String extension;
	private final String description;

	public CmFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	@Override
	public String getDescription() {
		return description + " (*." + extension + ")";
	}
}
