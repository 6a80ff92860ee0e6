/*
 * Provides the shared behaviour of access commands that return a license handle. run repeats the
 * underlying command up to six times while the handle store rejects the handle, releasing each
 * rejected raw handle, and then sets the last error code. The first store attempt also registers
 * one JVM shutdown hook that releases every user handle still in the store. Helpers supply
 * credential data: a cached, nonzero CRC-8 session id of the terminal id, the process id, and
 * directory user and domain names.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CRC8;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;
import com.solvalor.CodeMeter.util.profiling.CmProfilingFactory;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

public abstract class CmAccessBase<Req extends SerializableObject, Ans extends SerializableAnswerObject>
		extends CmCommandDefaultAnswer<Req, Ans> {

	protected static final long CM_ACCESS_TICKET = 0x10000000;
	private static boolean shutdownHookRunning = false;

	private static short storedSessionId = 0;

	CmAccessBase(CommandId cmd, long controlCenterAddress, Req cmReq, Ans cmAns) {
		super(cmd, controlCenterAddress, cmReq, cmAns);
	}

	@Override
	public long run() throws CmException {

		// A handle of 0 means the command failed and ends the loop. Only -1, a store failure, is
		// retried: one first run plus five more.
		long handle = 0;
		int maxLoops = 5;

		do {
			handle = super.run();
			handle = addHandleToStore(handle);
		} while (handle == -1 && maxLoops-- > 0);

		// After the last failed store attempt, error 127 is reported.
		if (handle == -1) {
			CodeMeter.cmSetLastErrorCode(127);
		}
		return handle;
	}

	private long addHandleToStore(long handle) {
		// This is called on every store attempt; the static flag makes sure the hook is added only
		// once.
		setReleaseHandlesHook();
		// On a zero handle, 114 is set only when no other error is already recorded, so a more
		// specific code from the command is kept.
		if (handle == 0) {
			if (CodeMeter.cmGetLastErrorCode() == 0) {
				CodeMeter.cmSetLastErrorCode(114);
			}
			return handle;
		}
		try {
			// The value returned by the store, not the raw handle, is what the caller receives.
			handle = handleStore.storeHandleAndTicket(handle);
			CodeMeter.cmSetLastErrorCode(0);
		} catch (Throwable e) {
			// A handle that cannot be stored is released right away, and -1 tells run to try
			// again.
			CodeMeter.cmRelease(handle);
			CodeMeter.cmSetLastErrorCode(127);
			return -1;
		}
		return handle;
	}

	protected short getTerminalSessionId() {
		// The id is cached statically, and 0 means not yet computed. That is why a checksum of 0
		// is mapped to 0xFF. A null terminal id leaves 0, so the lookup repeats on the next call.
		if (storedSessionId != 0) {
			return storedSessionId;
		}
		String terminalId = CmProfilingFactory.getOsAbstractionForCurrentSystem().getTerminalId();
		short sessionCrc = 0;

		if (terminalId != null) {
			CRC8 crc8 = new CRC8();
			crc8.update(terminalId.getBytes(StandardCharsets.UTF_8));
			sessionCrc = crc8.checksum();
			if (sessionCrc == 0) {
				sessionCrc = 0xFF;
			}
		}
		storedSessionId = sessionCrc;
		return storedSessionId;
	}

	protected String getActiveDirectoryDomainName() {

		return CmProfilingFactory.getOsAbstractionForCurrentSystem().getActiveDirectoryDomainName();
	}

	protected String getActiveDirectoryUserName() {
		return CmProfilingFactory.getOsAbstractionForCurrentSystem().getActiveDirectoryUserName();
	}

	protected long getIdProcess() {
		try {
			// The runtime name is commonly "pid@host", so the text before '@' is parsed. Any parse
			// or lookup failure yields 0.
			long pid = Long
					.parseLong(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
			return pid;
		} catch (Exception e) {
			StaticLogger.log("Process id could not be retrieved");
			return 0;
		}
	}

	/**
	 * Runs from the shutdown hook. A cmRelease result of 0 is only logged, and the loop goes on
	 * with the next handle.
	 */
	private static synchronized void releaseAllHandles() {
		StaticLogger.log(Level.FINER, "releasing all handles");
		for (long curHandle : handleStore.getAllUserHandles()) {
			int result = CodeMeter.cmRelease(curHandle);
			if (result == 0) {
				StaticLogger.log(Level.FINER, "Automatic release of handle " + curHandle + " failed");
			}
		}
		StaticLogger.log(Level.FINER, "Releasing handles finished");

	}

	/**
	 * Synchronized with the flag so that concurrent first accesses register a single hook.
	 */
	private synchronized static void setReleaseHandlesHook() {
		if (shutdownHookRunning) {
			return;
		}

		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				releaseAllHandles();
			}
		}));
		shutdownHookRunning = true;
		StaticLogger.log(Level.FINER, "Shutdown hook added");

	}
}
