package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.CmException;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the serializers by type name: the primitive type codes and every struct layout of
 * SerializationContainer under its field name. Struct classes are found by their simple name.
 */
public class SerializationManager {

	private static final Map<String, SerPrimitive> serializers = new HashMap<String, SerPrimitive>();

	static {
		serializers.put("CMBYTE", new SerCMBYTE());
		serializers.put("CMBYTEToByte", new SerCMBYTEToByte());
		serializers.put("CMBYTEToInt", new SerCMBYTEToInt());
		serializers.put("CMBYTEToShort", new SerCMBYTEToShort());
		serializers.put("CMUSHORTToInt", new SerCMUSHORTToInt());
		serializers.put("CMUSHORTToLong", new SerCMUSHORTToLong());
		serializers.put("CMUSHORTToShort", new SerCMUSHORTToShort());
		serializers.put("CMULONGToInt", new SerCMULONGToInt());
		serializers.put("CMULONGToLong", new SerCMULONGToLong());
		serializers.put("CMULONGToCMTIME", new SerCMULONGToCMTIME());
		serializers.put("CMULONGToCMVERSION", new SerCMULONGToCMVERSION());
		serializers.put("CMIPADDRESSToString", new SerCMIPADDRESSToString());
		serializers.put("CMRESERVED", new SerCMRESERVED());
		serializers.put("CMTIME", new SerCMTIME());
	}

	/**
	 * Layouts are turned into serializers on first use, so tables may name each other in any
	 * order.
	 */
	private static synchronized SerPrimitive getTable(String name) {
		if (!serializers.containsKey(name)) {
			SerPrimitive serializer = null;
			try {
				Field table = SerializationContainer.class.getField(name);
				if (Modifier.isStatic(table.getModifiers()) && table.getType() == SerializationItem[].class) {
					serializer = new SerDerived(name, Arrays.asList((SerializationItem[]) table.get(null)));
				}
			} catch (NoSuchFieldException | IllegalAccessException e) {
				StaticLogger.log("No serializer for " + name);
			}
			serializers.put(name, serializer);
		}
		return serializers.get(name);
	}

	public static SerPrimitive getSerializerFor(String name) {
		if ("CMENABLING_WRITEADD_BASE".equals(name)) {
			// the write add struct without its trailer, see SerCMENABLING_WRITEADD
			name = "CMENABLING_WRITEADD";
		}
		return getTable(name);
	}

	public static SerPrimitive getSerializerFor(Class<?> type) {
		return getSerializerFor(type.getSimpleName());
	}

	public static byte[] serialize(Object object, String type) {
		return serialize(object, getSerializerFor(type));
	}

	public static byte[] serialize(Object object, SerializationItem[] items) {
		return serialize(object, new SerDerived(object.getClass(), Arrays.asList(items)));
	}

	/**
	 * Serializes a struct object by the layout named like its class.
	 */
	public static byte[] serialize(Object object) {
		if (object instanceof CodeMeter.CMENABLING_WRITEADD) {
			return SerCMENABLING_WRITEADD.serialize((CodeMeter.CMENABLING_WRITEADD) object);
		}
		return serialize(object, getSerializerFor(object.getClass()));
	}

	private static byte[] serialize(Object object, SerInterface serializer) {
		byte[] buffer = new byte[serializer.getLength()];
		serializer.serialize(object, buffer, 0);
		return buffer;
	}

	public static int getSizeOfSerialization(SerializationItem[] items) {
		return new SerDerived((Class<?>) null, Arrays.asList(items)).getLength();
	}

	public static int getSizeOfSerialization(Class<?> type) {
		return getSerializerFor(type).getLength();
	}

	public static int getSizeOfSerialization(Object object) {
		return getSizeOfSerialization(object.getClass());
	}

	/**
	 * Fills the public fields of target from data at offset, as items lays them out.
	 */
	public static int deserialize(SerializationItem[] items, Object target, byte[] data, int offset)
			throws CmException {
		ObjectPointer pointer = new ObjectPointer();
		pointer.o = target;
		return new SerDerived(target.getClass(), Arrays.asList(items)).deserialize(data, offset, pointer);
	}

	/**
	 * Fills a struct object by the layout named like its class.
	 */
	public static void deserialize(byte[] data, Object target) throws CmException {
		if (target instanceof CodeMeter.CMENABLING_WRITEADD) {
			SerCMENABLING_WRITEADD.deserialize((CodeMeter.CMENABLING_WRITEADD) target, data, 0, data.length);
			return;
		}
		ObjectPointer pointer = new ObjectPointer();
		pointer.o = target;
		getSerializerFor(target.getClass()).deserialize(data, 0, pointer);
	}

	public static Object deserialize(byte[] data, String type) throws CmException {
		return getSerializerFor(type).deserialize(data, 0);
	}
}
