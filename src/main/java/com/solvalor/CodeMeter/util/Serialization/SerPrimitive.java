package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.CmException;

/**
 * Serialize primitives
 */
public abstract class SerPrimitive extends SerExtendedBase {
	private int   length = 0;
	private Class<?> basetype;
	/**
	 * length is the fixed byte size of the item; the default serialize and deserialize advance by
	 * exactly this much.
	 */
	protected SerPrimitive(int length, Class<?> basetype) {
		this.length = length;
		this.basetype = basetype;
	}

	@Override
	public Class<?> getBaseType() {
		return basetype;
	}


	@Override
	public int getLength() {
		return length;
	}

	/**
	 * Method to serialize the data, this is done for all primitive types which is all except for
	 * Serialization items as here recursion is needed.
	 * @param target  Object to serialize
	 * @param b       Data array to write information to.
	 * @param offset  Offset in the data array where the information is written to.
	 * @return New position in the byte array after serialization.
	 */
	public abstract int serializePrimitive(Object target, byte[] b, int offset);

	/**
	 * Starts serialization of the given object. A null object only skips its length.
	 * @param object  Object to serialize
	 * @param b       Data array to write information to.
	 * @param offset  Offset in the data array where the information is written to.
	 * @return New position in the byte array after serialization.
	 */
	public int serialize(Object object, byte[] b, int offset) {
		int newOffset = offset;
		// A null value writes nothing, so bytes already in b stay as they are, but the offset
		// still moves on.
		if (null == object) {
			newOffset += getLength();
		} else {
			newOffset = serializePrimitive(object, b, newOffset);
		}
		return newOffset;
	}
	@Override
	public boolean isPlaceholder() {
		return false;
	}
	
	/**
	 * Returns the value read at offset; callers advance the position themselves.
	 */
	abstract public Object deserialize(byte[] b, int offset) throws CmException;


	/**
	 * Starts deserialization and stores the result in the given object pointer.
	 * @param b        Data array to read information from.
	 * @return New position in the byte array after deserialization.
	 * @throws CmException
	 */
	public int deserialize(byte[] b, int pos, ObjectPointer object) throws CmException {
		// The new position comes from the fixed length, not from what deserialize actually read.
		int newPos = pos + getLength();
                object.o = deserialize(b, pos);
		return newPos;
	}
	
	/**
	 * Both constructors look the serializer up in SerializationManager on every call, by class or
	 * by type name.
	 */
	static class SerConstPrimitiveClass implements ISerializationPrimitiveConstructor {
		private Class<?> type;
		SerConstPrimitiveClass(Class<?> type) { this.type = type; }
		@Override
		public SerPrimitive getSerializer() {
			return SerializationManager.getSerializerFor(type);
		}
	}
	static class SerConstPrimitive implements ISerializationPrimitiveConstructor {
		private String type;
		SerConstPrimitive(String type) { this.type = type; }
		@Override
		public SerPrimitive getSerializer() {
			return SerializationManager.getSerializerFor(type);
		}
	}
}
