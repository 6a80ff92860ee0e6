/*
 * Turns each log record into one line: the date, the upper-cased level, the logger name padded to
 * a common width, four spaces, the formatted message, and a newline. The date pattern comes from
 * the java.util.logging.dateFormat system property, with a fallback default.
 */
package com.solvalor.CodeMeter.util;

import java.text.SimpleDateFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class LogFormatterSingleLine extends Formatter {
	/**
	 * One per formatter; SimpleDateFormat is not thread-safe.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * Only grows: after names "a" and then "abc", both later get three-character columns.
	 */
	int padLoggerNameLength = 0;

	public LogFormatterSingleLine() {
		// The pattern is read once per formatter instance, not per record.
		String dateFormatPattern = System.getProperty("java.util.logging.dateFormat", "yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat(dateFormatPattern);
	}

	@Override
	public String format(final LogRecord record) {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(dateFormat.format(Long.valueOf(record.getMillis())));
		buffer.append(" ");
		buffer.append(record.getLevel().toString().toUpperCase());
		buffer.append(" ");
		if (record.getLoggerName().length() > padLoggerNameLength) {
			padLoggerNameLength = record.getLoggerName().length();
		}

		buffer.append(String.format("%1$-" + padLoggerNameLength + "s", record.getLoggerName()));
		buffer.append("    ");
		buffer.append(formatMessage(record));
		buffer.append("\n");
		return buffer.toString();
	}
}
