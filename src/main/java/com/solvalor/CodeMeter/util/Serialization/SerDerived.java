package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.logging.Level;

/**
 * Serializer for structs which derives from another structs. It also can be used for 
 * structs which got new items one after another and need to be backward compatible.
 */
public class SerDerived extends SerPrimitive {
	private Class<?> type = null;
	private Collection<SerializationItem> list = null;

	/**
	 * Constructor of a Rederived Type if this Type is defined in the XML file.
	 * @param type Class of the derived type
	 * @param list Array of all elements which are not part of the base type
	 */
	public SerDerived(Class<?> type, Collection<SerializationItem> list) {
		// The struct length is the end of the last list entry, so the list must not be empty.
		super(getTotalListLength(list), byte.class);
		this.type     = type;
		this.list     = list;
	}

	/**
	 * Constructor to create a Derived Type which is not contained in the XML file
	 * @param classname Name of the object
	 * @param list Array of all elements which are not part of the base type
	 */
	public SerDerived(String classname, Collection<SerializationItem> list) {
		super(getTotalListLength(list), byte.class);
		this.list = list;
		// The name is tried as a nested class of CodeMeter first, then of CodeMeterAct, and the
		// first match wins.
		String[] outerClassPrefixes = new String[] {"com.solvalor.CodeMeter.CodeMeter$", "com.solvalor.CodeMeter.CodeMeterAct$"};
		type = null;
		for (String prefix : outerClassPrefixes) {
			try {
				this.type = java.lang.Class.forName(prefix + classname);
			} catch (ClassNotFoundException e) {
				this.type = null;
				continue;
			}
			break;
		}
		// An unknown name is only logged; getBaseType then returns null.
		if (null == type) {
			StaticLogger.log("SerDerived: Type not found " + classname);
		}
	}
	
	@Override
	public Class<?> getBaseType() {
		return type;
	}
	
	private static int getTotalListLength(Collection<SerializationItem> list) {
		SerializationItem last = null;
		for (SerializationItem item : list) last = item;  
		// A last entry without a constructor is an end marker, and its position is the total
		// length.
		if (null == last.constructor) {
			// We have a normal collection, the position must be the full length
			return last.position;
		}

		// to stay backward compatible we need to work with the old style where we only have an 
		// offset stored. So now we just get the last element which has an offset stored and get
		// its serializer. And we will also get its length, as this will be the missing bit.
		StaticLogger.log(Level.FINEST, "No End-marker found. Using old method, last.position = "+last.position);
		// Otherwise the length is the last position plus that item's length. For example, position
		// 12 with a 4 byte item gives 16.
		SerInterface s = last.constructor.getSerializer();
		int ret = last.position;
		if (null != s) ret += s.getLength();
		return ret;
	}
	
	@Override
	public int serialize(Object target, byte[] b, int offset) {
		int lastOffset = offset;
		// Items are written in list order, each starting where the previous one ended. Stored
		// positions of items are compared only for logging; as in deserialize, a position marker
		// moves the write point.
		for (SerializationItem actItem : list) {
			if (null == actItem.constructor) {
				// Items without a constructor only mark the next position, nothing to write
				lastOffset = offset + actItem.position;
				continue;
			}
			SerInterface si = actItem.constructor.getSerializer();
			if (null == si) {
				// No item for this entry, forget it, can't do anything.
				StaticLogger.log("No serializer specified");
				// All remaining items are left unwritten.
				return lastOffset;
			}
			// A mismatch is only logged; writing still continues at lastOffset.
			if (actItem.position+offset < lastOffset) {
				StaticLogger.log("lastOffset too far " + actItem.varname + " in " + target.getClass().getSimpleName());
			}
			Object item = null;

			// Getting Values is sometimes not possible if the Struct is from a different version.
			// This is no problem as we just ignore the item. This might work, but in general it's bad.
			if (!si.isPlaceholder() && target != null) {
				try {
					// getField finds only public fields, so the struct field must be public and
					// named exactly as varname.
					Field f = target.getClass().getField(actItem.varname);
					item = f.get(target);
				} catch (Exception ex) {
					// We could not get the correct value, we leave it empty. This might work but is for sure not optimal.
					StaticLogger.log(ex);
					StaticLogger.log("Serialization of " + actItem.varname + " in " + target.getClass().getSimpleName() + " failed.");
					item = null;
				}
			}
			// RuntimeExceptions are logged and rethrown; checked exceptions are logged and writing
			// goes on with the next item.
			try {
				lastOffset = si.serialize(item, b, lastOffset);
			} catch (RuntimeException ex) {
				StaticLogger.log("Error serializing " + actItem.varname + " in " + target.getClass().getSimpleName() + " | " + ex.getMessage());
				throw ex;
			} catch (Exception ex) {
				// Do nothing here, just continue, we just hope the error code will be reported
				StaticLogger.log("Error serializing " + actItem.varname + " in " + target.getClass().getSimpleName() + " | " + ex.getMessage());
			}
		}
		return lastOffset;
	}


	@Override
	public int deserialize(byte[] b, int pos, ObjectPointer object) throws CmException {
		// Deserialization fills an existing object, so a missing target is rejected with a
		// CmException.
		if (object.o == null) {
			throw new CmException(112);
		}
		return deserialize(list, object.o, b, pos);
	}
	
	/**
	 * Deserializes into a new object of the type and returns it.
	 * @param b        Data array to read information from.
	 * @param offset   Offset in the data array to start reading.
	 * @return The deserialized object.
	 * @throws CmException
	 */
	@Override
	public Object deserialize(byte[] b, int offset) throws CmException {
		ObjectPointer o = new ObjectPointer();
		try {
			if (null != type) o.o = type.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new CmException(112);
		}
		deserialize(b, offset, o);
		return o.o;
	}

	private static int deserialize(Collection<SerializationItem> list, Object target, byte[] b, int pos) throws CmException {
		int lastPos = pos;
		for (SerializationItem actItem : list) {
			// A position behind the current read point is only logged; reading continues from
			// lastPos.
			if (pos + actItem.position < lastPos) {
				StaticLogger.log("Position mismatch in SerDerived in " + target.getClass().getSimpleName());
			}

			// Reading resumes at pos + position. For example, pos 100 and position 24 give 124,
			// which may skip bytes or step back.
			if (null == actItem.constructor) {
				// This item does not have a constructor, it only marks the next position.
				lastPos = pos + actItem.position;
				continue;
			}
			SerInterface si = actItem.constructor.getSerializer();
			if (null != si) {
				// Reads at lastPos and returns the position after the item.
				lastPos = si.deserialize(b, lastPos, actItem.varname, target);
			} else {
				// lastPos is not advanced here, so the next item reads from the same place unless
				// an end marker follows.
				StaticLogger.log("No Serializer for " + actItem.varname + " in " + target.getClass().getSimpleName());
			}
		}
		return lastPos;
	}




	@Override
	public int serializePrimitive(Object target, byte[] b, int offset) {
		// SerDerived overrides serialize, so SerPrimitive.serialize never reaches this method for
		// it.
		throw new RuntimeException("Not implemented, should never be called");
	}

	
	static class SerConstDerived implements ISerializationPrimitiveConstructor {
		/**
		 * The serializer is built once in the constructor and the same instance is returned on
		 * every getSerializer call.
		 */
		private SerDerived serializer = null;
		SerConstDerived(String classname, Collection<SerializationItem> list) { 
			this.serializer = new SerDerived(classname, list); 
		}
		@Override
		public SerPrimitive getSerializer() { 
			if (null == serializer) {
				return null; 
			} else {
				return serializer;
			}
		}
	}

}
