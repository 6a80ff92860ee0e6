/*
 * Wraps a java.util.logging logger that is set up lazily with a single-line console handler, whose
 * level and exception logging come from properties. These come from setProperties if given,
 * otherwise from a classpath resource or a file in the working directory; each call that writes a
 * record runs init first.
 */
package com.solvalor.CodeMeter.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple logging helper class.
 * 
 */
public class StaticLogger {

	private static Logger logger;
	private static Handler loggingHandler;
	/**
	 * Being false, the deprecated Class-based overloads return without logging anything.
	 */
	private static final boolean enableLogging = false;

	private static boolean logExceptions = false;
	private static Properties properties = null;

	/**
	 * Unless a Level property is supplied, the logger and handler are set to OFF and nothing is
	 * printed.
	 */
	private static final Level defaultLevel = Level.OFF;

	public static void log(String message) {
		log(Level.INFO, message);
	}

	@Deprecated
	public static void log(Class<?> c, Level level, String message) {
		if (!enableLogging)
			return;
		log(level, c.getSimpleName() + "." + message);
	}

	@Deprecated
	public static void log(Class<?> c, String message) {
		log(c, Level.INFO, message);
	}

	/**
	 * Stack traces are logged at FINEST, only when the LogExceptions property is true and the
	 * configured level lets FINEST through.
	 */
	public static void log(Throwable exception) {
		init();
		if (!logExceptions)
			return;
		try (StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);) {
			exception.printStackTrace(printWriter);
			log(Level.FINEST, writer.toString());
		} catch (IOException e) {

		}
	}

	public static void logArray(String title, byte[] b) {
		String text = title + ":";
		for (byte element : b)
			text += " " + element;
		log(text);
	}

	public static void logHexArray(Level level, String title, byte[] b) {
		String text = title + ":";
		int length = b.length;
		if (b.length > 128)
			length = 128;
		for (int i = 0; i < length; i++) {
			int v = b[i];
			// Turns a negative byte into its unsigned value, e.g. -1 becomes 128 + 127 = 255,
			// printed as ff; values below 16 get a leading zero.
			if (v < 0)
				v = 128 + (v & 127);
			text += " " + (v < 16 ? "0" : "") + Integer.toHexString(v);
		}
		log(level, text);
	}

	public static void logHexArray(String title, byte[] b, int padding) {
		String pad = "";
		for (int i = 0; i < title.length(); i++)
			pad += " ";
		byte[] chunk = new byte[padding];
		// Logs b in chunks of padding bytes, the last one shorter if needed; continuation lines
		// get blanks as wide as the title instead of the title.
		for (int i = 0; i < b.length; i += padding) {
			if (b.length - i < padding)
				chunk = new byte[b.length - i];
			System.arraycopy(b, i, chunk, 0, chunk.length);
			if (i == 0)
				logHexArray(title, chunk);
			else
				logHexArray(pad, chunk);
		}
	}

	public static String toHexArray(byte[] b) {
		String text = "";
		for (int i = 0; i < b.length; i++) {
			int v = b[i];
			if (v < 0)
				v = 128 + (v & 127);
			text += " " + (v < 16 ? "0" : "") + Integer.toHexString(v);
		}
		return text;
	}

	public static void logHexArray(String title, byte[] b) {
		String text = title + ":";
		if (b == null)
			text += " empty";
		else {
			for (int i = 0; i < b.length; i++) {
				int v = b[i];
				if (v < 0)
					v = 128 + (v & 127);
				text += " " + (v < 16 ? "0" : "") + Integer.toHexString(v);
			}
		}
		log(text);
	}

	/**
	 * Returns the properties given to setProperties when present; otherwise reads the classpath
	 * resource, falling back to the file, and yields an empty set when neither loads, since errors
	 * are swallowed.
	 */
	private static Properties loadProperties() {
		if (properties != null)
			return properties;
		Properties props = new Properties();
		try (InputStream stream = StaticLogger.class.getClassLoader()
				.getResourceAsStream("CodeMeter.logging.properties")) {
			if (stream != null) {
				props.load(stream);
				return props;
			}
		} catch (Exception e) {
		}
		File file = new File("CodeMeter.logging.properties");
		try {
			if (file.exists())
				try (FileReader reader = new FileReader(file)) {
					props.load(reader);
				}
		} catch (Exception e) {
		}
		return props;
	}

	private static void reload() {
		Level propertyLevel = defaultLevel;
		Properties props = loadProperties();
		if (props.containsKey("Level"))
			propertyLevel = Level.parse((String) props.get("Level"));
		if (props.containsKey("LogExceptions"))
			logExceptions = "true".equals(props.get("LogExceptions"));
		logger.setLevel(propertyLevel);
		loggingHandler.setLevel(propertyLevel);
	}

	private static synchronized void init() {
		if (null == logger) {
			logger = Logger.getLogger("com.solvalor.CodeMeter");
			loggingHandler = new ConsoleHandler();
			loggingHandler.setFormatter(new LogFormatterSingleLine());
			// Parent handlers are disabled so records are printed once, by this console handler
			// only.
			logger.setUseParentHandlers(false);
			logger.addHandler(loggingHandler);
			reload();
		}
	}

	public static void setProperties(Properties props) {
		init();
		properties = props;
		reload();
	}

	public static void trace(String s) {
		init();
		logger.log(Level.FINE, s);
	}

	public static void log(Level l, String s) {
		init();
		logger.log(l, s);
	}

}
