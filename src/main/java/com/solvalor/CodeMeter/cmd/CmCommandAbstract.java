package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.HandleStore;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;
import com.solvalor.CodeMeter.util.StaticLogger;
import com.solvalor.CodeMeter.util.network.ClientProtocolInterfaceExternal;
import com.solvalor.CodeMeter.util.network.ClientProtocolType;
import com.solvalor.CodeMeter.util.profiling.CmProfilingFactory;

import java.util.logging.Level;

/**
 * Abstract base class for all commands. Commands are wrappers for the packets
 * sent to and received from the CodeMeter server.
 */
public abstract class CmCommandAbstract<Req extends SerializableObject, Ans extends SerializableObject>
		extends CmCommandMeta {
	private Req reqObject = null;
	private Ans ansObject = null;
	protected final CommandId id;
	protected final long jHandle;

	/**
	 * One store is shared by every command, so a handle deleted in run() is gone for all commands
	 * using it.
	 */
	protected static HandleStore handleStore = new HandleStore();

	/**
	 * Private and assigned only while null, so once set it is never replaced.
	 */
	private static ClientProtocolInterfaceExternal client = null;

	protected CmCommandAbstract(CommandId id, long jHandle, Req reqObject,
			Ans ansObject) {
		super();

		this.id = id;
		this.jHandle = jHandle;

		this.reqObject = reqObject;
		this.ansObject = ansObject;

	}

	/**
	 * Keeps the first error of a run: a later non-aborting error never overwrites a code an
	 * earlier step already set.
	 */
	private void setNewErrorWithoutOverriding(int errorCode) {
		if (CodeMeter.cmGetLastErrorCode() == 0) {
			CodeMeter.cmSetLastErrorCode(errorCode);
		}
	}

	public Req getRequestObj() {
		return reqObject;
	}

	public Ans getAnswerObj() {
		return ansObject;
	}

	/**
	 * Implements the operation before pushing a request message to the server.
	 * Do all adaptation, remapping, updating of request objects etc. to use the
	 * appropriate context of this command
	 * 
	 * @throws CmException
	 *             Use this to report errors, do not raise an
	 *             <b><i>Exception</i></b>!
	 */
	protected abstract void beforeRun() throws java.lang.Exception,
			CmException;

	/**
	 * Inversely to {@link #beforeRun()} this should provide the means to
	 * translate the answer object to the result of the command.
	 * 
	 * @return The result of the command.
	 * @throws CmException
	 *             Use this to report errors, do not raise an Exception
	 */
	protected abstract long afterRun(SerializableObject ansObject)
			throws java.lang.Exception, CmException;

	protected static boolean isInit() {
		return client != null;
	}

	/**
	 * Needs an initialized client; called before initLib() it throws NullPointerException.
	 */
	protected static boolean isDirectLanProtocol() {
		return client.getProtocolType() == ClientProtocolType.ProtocolTypeDH;
	}

	/**
	 * Uses the profiling factory only when no custom client was set. A factory failure is logged
	 * and becomes aborting error 101; a null client makes this return false.
	 */
	protected static synchronized boolean initLib() throws CmException {
		// Protect either Lib init or custom init
		if (client == null) {
			try {
				client = CmProfilingFactory.getClientProtocol();
			} catch (Exception e) {
				StaticLogger.log(e.toString());
				throw new CmException(101, true);
			}
		}
		return client != null;
	}

	/**
	 * Use this for custom initialization. Once a client has been set, either
	 * by this method or by the default initialization, it can't be altered.
	 */
	public static synchronized void initLib(
			ClientProtocolInterfaceExternal client) {
		if (CmCommandAbstract.client == null) {
			StaticLogger.log("Setting custom client protocol");
			CmCommandAbstract.client = client;
		} else {
			StaticLogger
					.log("Setting custom client protocol failed, CodeMeter already initialized");
		}
	}

	@Override
	protected long run() throws CmException {
		if (!initLib()) {
			throw new CmException(303, true);
		}
		// Must be reset before beforeRun(), because setNewErrorWithoutOverriding only records a
		// code while the last error is 0.
		CodeMeter.cmSetLastErrorCode(0);
		StaticLogger.log(Level.FINEST, this.getClass().toString());

		// A non-aborting CmException only records its code and the command goes on to send the
		// request. Any other exception aborts with 303.
		try {
			this.beforeRun();
		} catch (CmException e) {
			if (e.doAbort()) {
				throw e;
			}
			setNewErrorWithoutOverriding(e.getError());
		} catch (java.lang.Exception e) {
			throw new CmException(303, true, e);
		}

		try {
			byte[] reqBytes = SerializationManager.serialize(
					this.reqObject, reqObject.getSerializer());
			// The expected answer size comes from the answer's serializer, so answer arrays must
			// already have their final length here.
			int sizeOfSerialization = SerializationManager
					.getSizeOfSerialization(this.ansObject.getSerializer());

			byte[] ansBytes = client.executeRequest(this.id.getId(), reqBytes,
					sizeOfSerialization);

			SerializationManager.deserialize(this.ansObject.getSerializer(),
					this.ansObject, ansBytes, 0);
		} catch (CmException e) {
			// Invalid handle errors drop the handle from the store
			if ((e.getError() == 106)
					|| (e.getError() == 114)) {
				StaticLogger.log("Releasing invalid handle " + this.jHandle);
				// Deleting can fail if another command already dropped this shared handle; that is
				// only logged.
				try {
					handleStore.deleteHandle(this.jHandle);
				} catch (Exception e1) {
					StaticLogger.log("Invalid handle has already been removed");
				}
			}

			if (e.doAbort()) {
				throw e;
			}
			setNewErrorWithoutOverriding(e.getError());
		} catch (StringIndexOutOfBoundsException e) {
			setNewErrorWithoutOverriding(112);
		} catch (ArrayIndexOutOfBoundsException e) {
			setNewErrorWithoutOverriding(112);
		} catch (java.lang.Exception e) {
			throw new CmException(303, true, e);
		}

		// Stays 0 when afterRun() fails without aborting.
		long result = 0L;
		try {
			result = this.afterRun(this.ansObject);
		} catch (CmException e) {
			if (e.doAbort()) {
				throw e;
			}
			setNewErrorWithoutOverriding(e.getError());
		} catch (java.lang.Exception e) {
			throw new CmException(303, true);
		}

		return result;
	}
}
