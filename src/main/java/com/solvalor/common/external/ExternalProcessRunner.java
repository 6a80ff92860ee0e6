/*
 * Starts a command with stderr merged into stdout, reads that output and waits for the exit code
 * on one executor thread, optionally bounded by a timeout. runSynchronously turns start failure,
 * timeout, abort and interruption into an ExternalProcessResult instead of throwing. The current
 * run's futures and output buffer live in fields, so abort from another thread acts on the latest
 * run. StreamCatcher can echo lines as they arrive, or the buffer is printed after a failure,
 * depending on printOutputMode.
 */
package com.solvalor.common.external;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs external processes and catches if needed the output.
 * 
 */
public class ExternalProcessRunner {

	/**
	 * Always prints output to logOutputTo as it comes; OnErrorDelayed prints it when a run fails.
	 */
	public static enum PrintOutputMode {
		Never, Always, OnErrorDelayed
	}

	private File workingDirectory;
	private String[] commands;

	// Used to abort run
	private FutureTask<Integer> worker = null;
	private FutureTask<StringBuffer> streamCatcherIn = null;

	/**
	 * When false, no reader task is started and successful results carry null output.
	 */
	private boolean logStreams = true;
	private Charset outputFormat;

	/**
	 * Null disables all echoing, whatever printOutputMode says.
	 */
	private PrintStream logOutputTo = null;
	/**
	 * StreamCatcher appends to this on the executor thread while runSynchronously reads it. Each
	 * run starts a new buffer.
	 */
	private StringBuffer loggedOutput = new StringBuffer();
	private PrintOutputMode printOutputMode = PrintOutputMode.Never;

	public ExternalProcessRunner(String[] commands, Charset outputFormat) {
		this(commands, null, outputFormat, null, PrintOutputMode.Never);
	}

	public ExternalProcessRunner(String[] command) {
		this(command, (File) null);
	}

	public ExternalProcessRunner(String[] command, File workingDirectory) {
		this(command, workingDirectory, null, null, PrintOutputMode.Never);
	}

	public ExternalProcessRunner(String[] command, File workingDirectory,
			Charset outputFormat, PrintStream logOutputTo, PrintOutputMode printOutputMode) {
		this.commands = command;
		this.workingDirectory = workingDirectory;
		this.outputFormat = outputFormat;
		this.logOutputTo = logOutputTo;
		this.printOutputMode = printOutputMode;
	}

	public ExternalProcessResult run() {
		return runSynchronously(0);
	}

	public ExternalProcessResult runSynchronously(long timeout) {
		ProcessBuilder builder = new ProcessBuilder(commands);
		if (this.workingDirectory != null) {
			builder.directory(workingDirectory);
		}

		// Merging the streams means a single reader captures both stdout and stderr.
		builder.redirectErrorStream(true);
		loggedOutput = new StringBuffer();
		Process process;
		try {
			process = builder.start();
		} catch (IOException e) {
			return new ExternalProcessResult(e);
		}

		// Taken after start, so the elapsed time excludes launching the process.
		long startTime = System.currentTimeMillis();
		ExecutorService executor = Executors.newSingleThreadExecutor();
		if (this.logStreams) {
			StreamCatcher streamCatcher = new StreamCatcher(
					process.getInputStream(), this.outputFormat);
			streamCatcherIn = new FutureTask<StringBuffer>(streamCatcher);
			executor.execute(streamCatcherIn);
		}
		worker = new FutureTask<Integer>(
				new Worker(process));
		// A single-thread executor runs tasks in submission order, so the worker's waitFor begins
		// only after the reader hits end of stream; the timeout therefore covers reading as well
		// as waiting.
		executor.execute(worker);
		// Wait blocking for result
		try {
			Integer returnValue = null;
			// A timeout of zero or less waits without limit; run passes 0.
			if (timeout > 0) {
				returnValue = worker.get(timeout, TimeUnit.MILLISECONDS);
			} else {
				// Blocks until complete
				returnValue = worker.get();
			}
			long elapsedMillis = System.currentTimeMillis() - startTime;
			// A null exit code means the worker's waitFor was interrupted, so both tasks are
			// cancelled.
			if (returnValue != null) {
				StringBuffer out = null;
				// The reader finished before the worker began, so this get returns at once.
				if (streamCatcherIn != null)
					out = streamCatcherIn.get();
				return new ExternalProcessResult(returnValue, elapsedMillis,
						out);
			} else {
				// Worker was interrupted -> abort processes
				this.worker.cancel(true);
				if (this.streamCatcherIn != null) {
					this.streamCatcherIn.cancel(true);
				}
				return new ExternalProcessResult(null, elapsedMillis,
						streamCatcherIn.get());
			}
		} catch (InterruptedException e) {
			// The calling thread was interrupted while waiting: both tasks are cancelled with
			// interruption, and in OnErrorDelayed mode the output so far is printed before the
			// partial buffer is returned.
			this.worker.cancel(true);
			if (this.streamCatcherIn != null) {
				this.streamCatcherIn.cancel(true);
			}
			if (logOutputTo != null) {
				if (printOutputMode == PrintOutputMode.OnErrorDelayed) {
					logOutputTo.println(loggedOutput.toString());
				}
			}
			return new ExternalProcessResult(e, loggedOutput);
		} catch (Throwable t) {
			// Reached on timeout (TimeoutException), on a task failure (ExecutionException) and
			// after abort (CancellationException); the tasks are not cancelled here, and the
			// finally block destroys the process instead.
			if (logOutputTo != null) {
				if (printOutputMode == PrintOutputMode.OnErrorDelayed) {
					logOutputTo.println(loggedOutput.toString());
				}
			}
			return new ExternalProcessResult(t, loggedOutput);
		} finally {
			// Runs on every path: shutdown accepts no new tasks, destroy ends the process if it is
			// still alive, and waitFor waits for it to end.
			executor.shutdown();
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				// A return inside finally replaces the result chosen above, so an interrupt here
				// discards it.
				return new ExternalProcessResult(e, loggedOutput);
			}
		}
	}

	/**
	 * Aborts the external process (only works if still running).
	 */
	public void abort() {
		// Cancelling with interruption makes the blocked get in runSynchronously throw
		// CancellationException, which its Throwable branch turns into a result. Before any run
		// both fields are null and nothing happens.
		cancel(this.worker);
		cancel(this.streamCatcherIn);
	}

	/**
	 * Cancels a future task if it is not done yet.
	 * 
	 * @param future
	 */
	private static <T> void cancel(FutureTask<T> future) {
		if (future != null) {
			if (!future.isDone()) {
				future.cancel(true);
			}
		}
	}

	private static class Worker implements Callable<Integer> {
		private final Process process;

		private Worker(Process process) {
			this.process = process;
		}

		public Integer call() throws Exception {
			try {
				// Returns the process exit code, or null when interrupted, which runSynchronously
				// reads as an aborted wait.
				return process.waitFor();
			} catch (InterruptedException ignore) {
				return null;
			}
		}
	}

	/**
	 * Responsible for catching output of process.
	 * 
	 */
	private class StreamCatcher implements Callable<StringBuffer> {
		private InputStreamReader isr;

		StreamCatcher(InputStream is, Charset outputFormat) {
			// Without a charset the reader decodes with the platform default.
			if (outputFormat != null) {
				this.isr = new InputStreamReader(is, outputFormat);
			} else {
				this.isr = new InputStreamReader(is);
			}
		}

		public StringBuffer call() throws Exception {

			try {
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				// Reads until end of stream, which arrives once the process closes its merged
				// output.
				while ((line = br.readLine()) != null) {
					if (logOutputTo != null) {
						if (printOutputMode == PrintOutputMode.Always) {
							logOutputTo.println(line);
						}
					}
					// readLine strips CR, LF or CRLF, so every line, including the last, ends with
					// the platform separator; appends go to the field's current buffer, which is
					// the one for this run.
					loggedOutput.append(line
							+ System.getProperty("line.separator"));
				}
			} catch (IOException ioe) {
				// An IOException ends reading, but the lines read so far are still returned.
				Logger.getLogger(ExternalProcessRunner.class.getName()).log(
						Level.WARNING, "IOException", ioe);
				ioe.printStackTrace();
			}
			// This is the same object as the loggedOutput field, so the result and the error paths
			// share one buffer.
			return loggedOutput;
		}
	}

}
