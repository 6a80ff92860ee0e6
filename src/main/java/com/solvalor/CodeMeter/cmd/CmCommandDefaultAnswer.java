package com.solvalor.CodeMeter.cmd;

/**
 * This abstract class extends from <a>CmCommandAbstract</a> and returns the
 * answer's retValue as the result of the command.
 */
public abstract class CmCommandDefaultAnswer<Req extends SerializableObject, Ans extends SerializableAnswerObject>
		extends CmCommandAbstract<Req, Ans> {
	protected CmCommandDefaultAnswer(CommandId id, long jHandle, Req reqObject,
			Ans ansObject) {
		super(id, jHandle, reqObject, ansObject);
	}

	@Override
	protected long afterRun(SerializableObject ansObject_)
			throws java.lang.Exception {
		SerializableAnswerObject ansObject = (SerializableAnswerObject) ansObject_;
		// Default is here that, retValue= Out parameter :=
		// CM language's return value
		if (null!=ansObject) {
			return ansObject.retValue;
		}
		return 0;
	}
}
