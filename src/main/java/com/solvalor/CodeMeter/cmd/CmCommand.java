package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.util.CmException;

/**
 * Abstract base class for all commands whose request carries a handle that is
 * resolved from the handle store before the request is sent.
 *
 * @param <Req> Generic request object type
 * @param <Ans> Generic answer object type
 */
public abstract class CmCommand<Req extends SerializableRequestObject, Ans extends SerializableAnswerObject>
		extends CmCommandDefaultAnswer<Req, Ans> {
	protected CmCommand(CommandId id, long jHandle, Req reqObject, Ans ansObject) {
		super(id, jHandle, reqObject, ansObject);
	}

	@Override
	protected void beforeRun() throws CmException {
		SerializableRequestObject requestObj = this.getRequestObj();
		// With no request object there is nothing to remap. Otherwise the Java-side jHandle is
		// replaced by the stored handle before the request is serialized.
		if (requestObj != null) {
			requestObj.handle = handleStore.getHandle(this.jHandle);
		}
	}
}
