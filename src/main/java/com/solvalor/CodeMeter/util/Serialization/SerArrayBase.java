package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.lang.reflect.Array;

/**
 * This is a abstract Serializationklass for arrays. The Subclasses needs to implement the method setCount() and
 * getCurrentCount(byte[] b, int offset). The subclasses also needs to implement the getMinimumCount and getMaximumCount.
 */
public abstract class SerArrayBase extends SerExtendedBase {

	protected SerExtendedBase base;
	private boolean doCreateIfNull = false;

	public abstract int setCount(int count, byte[] b, int offset);

	public abstract int getCurrentCount(byte[] b, int offset) throws CmException;

	public abstract int getMinimumCount();

	public abstract int getMaximumCount();

	/**
	 * Creates a SerArrayBase with the base SerExtendedInterface as given as parameter.
	 * 
	 * @param ser
	 *            the Serialization of the basetype of the array
	 */
	SerArrayBase(SerExtendedBase ser) {
		this(ser, false);
	}

	SerArrayBase(SerExtendedBase ser, boolean doCreateIfNull) {
		if (ser == null)
			throw new NullPointerException();
		base = ser;
		this.doCreateIfNull = doCreateIfNull;
	}

	@Override
	public int serialize(Object object, byte[] b, int reladdr) {
		// A placeholder, null or non-array object writes count 0 and reserves room for
		// maximumCount elements.
		int maximumCount = this.getMaximumCount();
		if (base.isPlaceholder()) {
			this.setCount(0, b, reladdr);
			return reladdr + maximumCount * base.getLength();
		}
		if (null == object) {
			this.setCount(0, b, reladdr);
			return reladdr + maximumCount * base.getLength();
		} else if (!object.getClass().isArray()) {
			StaticLogger.log("No Array to cast here.");
			this.setCount(0, b, reladdr);
			return reladdr + maximumCount * base.getLength();

		}
		// Elements beyond the maximum are dropped.
		int count = Math.min(Array.getLength(object), this.getMaximumCount());
		for (int i = 0; i < count; i++)
			base.serialize(Array.get(object, i), b, reladdr + i * base.getLength());
		
		// Advances by max(count, minimum) elements. For example, element length 4, minimum 2 and
		// count 1 advance 8 bytes. Fixed arrays always report their full count.
		return reladdr + Math.max(this.setCount(count, b, reladdr), this.getMinimumCount()) * base.getLength();
	}

	@Override
	public boolean isPlaceholder() {
		return base.isPlaceholder();
	}

	@Override
	public int getLength() {
		// Size of the array at maximum capacity.
		return base.getLength() * this.getMaximumCount();
	}

	@Override
	public Class<?> getBaseType() {
		// Array class of the element type, e.g. byte gives byte[].
		return Array.newInstance(base.getBaseType(), 0).getClass();
	}

	enum OptionOnNullOnDeserialization {
		;
	}

	@Override
	public int deserialize(byte[] b, int reladdr, ObjectPointer aref) throws CmException {
		int count = getCurrentCount(b, reladdr);
		// An oversized stored count is clamped and error code 112 is recorded, but reading
		// continues.
		if (this.getMaximumCount() < count) {
			count = this.getMaximumCount();
			CodeMeter.cmSetLastErrorCode(112);
		}
		int numberToSkip = Math.max(this.getMinimumCount(), count);
		if (base.isPlaceholder()) {
			return reladdr + numberToSkip * base.getLength();
		} else {
			// With no target array and no creation allowed, the data is skipped without being
			// read.
			if (aref.o == null && count >= 0) {
				if (doCreateIfNull) {
					aref.o = Array.newInstance(base.getBaseType(), count);
				} else {
					return reladdr + numberToSkip * base.getLength();
				}
			}
			if (aref.o != null && aref.o.getClass().isArray()) {
				// the supplied array must be able to hold all elements
				if (count > 0) {
					if (Array.getLength(aref.o) < count) {
						throw new CmException(112, false);
					}
				}
			}
			for (int i = 0; i < count; i++) {
				int itemStart = reladdr;
				try {
					ObjectPointer item = new ObjectPointer();
					// Object elements are reused or created with their no-arg constructor so that
					// base can fill them in place.
					if (!base.getBaseType().isPrimitive()) {
						if (aref.o != null) {
							item.o = Array.get(aref.o, i);

						}
						if (item.o == null) {
							item.o = base.getBaseType().newInstance();
						}
					}
					reladdr = base.deserialize(b, reladdr, item);
					Array.set(aref.o, i, item.o);
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new CmException(112);
				} catch (IllegalArgumentException | InstantiationException | IllegalAccessException e) {
					// Reflection failures are only logged; the element is stepped over and the loop
					// continues.
					StaticLogger.log(e);
					reladdr = itemStart + base.getLength();
				}
			}
			// Skips the unused slots up to the minimum count.
			if (numberToSkip > count)
				reladdr += base.getLength() * (numberToSkip - count);

			return reladdr;
		}
	}

}
