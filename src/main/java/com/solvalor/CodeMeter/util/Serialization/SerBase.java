package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.lang.reflect.Field;

/**
 * Convenience class to base ser object on, implementing deserialize(byte[] b, int offset, String name, Object obj)
 * from SerItnteface
 * 
 */
public abstract class SerBase implements SerInterface {

	@Override
	public abstract int serialize(Object object, byte[] buffer, int offset);

	public abstract int deserialize(byte[] buffer, int offset, ObjectPointer object) throws CmException;

	@Override
	public int deserialize(byte[] b, int offset, String name, Object objectToPushTo) throws CmException {
		int newoffset = offset;
		Object value = null;
		Field field = null;
		try {
			ObjectPointer aref = new ObjectPointer();
			if (!isPlaceholder()) {
				// getField finds only public fields, so the target field must be public. The
				// current value is passed in so that deserializers can fill it in place.
				field = objectToPushTo.getClass().getField(name);
				aref.o = field.get(objectToPushTo);
			}
			newoffset = deserialize(b, offset, aref);
			value = aref.o;
			// A null result leaves the field unchanged.
			if (null != value && !isPlaceholder()) {
				field.set(objectToPushTo, value);
			}
		} catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			// If the field lookup fails, the item is stepped over by its length.
			StaticLogger.log(e);
			if (newoffset == offset) newoffset = offset + getLength();
		}
		return newoffset;
	}
}
