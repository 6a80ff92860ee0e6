package com.solvalor.CodeMeter.util.Serialization;

import com.solvalor.CodeMeter.util.CmException;

import java.util.HashMap;
import java.util.Map;

/**
 * A union of fixed size whose member is chosen by a selector value that an earlier item of the
 * struct holds at selectorOffset relative to the union. A selector without a member leaves the
 * bytes and the field as they are.
 */
public class SerUnion extends SerBase {
	private int selectorOffset;
	private SerPrimitive selectorSer;
	private int length;
	private Map<Integer, SerBase> members;
	private SerBase defaultMember;

	SerUnion(int selectorOffset, SerPrimitive selectorSer, int length, Map<Integer, SerBase> members,
			SerBase defaultMember) {
		this.selectorOffset = selectorOffset;
		this.selectorSer = selectorSer;
		this.length = length;
		this.members = members;
		this.defaultMember = defaultMember;
	}

	private SerBase getMember(byte[] b, int offset) throws CmException {
		SerBase member = members.get((Integer) selectorSer.deserialize(b, offset + selectorOffset));
		return (null == member) ? defaultMember : member;
	}

	@Override
	public boolean isPlaceholder() {
		return false;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public int serialize(Object object, byte[] b, int offset) {
		try {
			SerBase member = getMember(b, offset);
			if (null != member && null != object) {
				member.serialize(object, b, offset);
			}
		} catch (CmException e) {
			throw new IllegalStateException(e);
		}
		return offset + length;
	}

	@Override
	public int deserialize(byte[] b, int offset, ObjectPointer object) throws CmException {
		SerBase member = getMember(b, offset);
		if (null == member) {
			return offset + length;
		}
		Class<?> type = (member instanceof SerExtendedBase) ? ((SerExtendedBase) member).getBaseType() : null;
		// Arrays are read into a new array of the stored count; a struct is filled in place when
		// the field already holds the member's type.
		if (null == type || type.isArray() || !type.isInstance(object.o)) {
			object.o = null;
		}
		if (null == object.o && null != type && !type.isArray()) {
			try {
				object.o = type.newInstance();
			} catch (InstantiationException | IllegalAccessException e) {
				throw new CmException(112);
			}
		}
		member.deserialize(b, offset, object);
		return offset + length;
	}

	/**
	 * The unions of SerializationContainer.
	 */
	static class SerConstUnion implements ISerializationBaseConstructor {
		/**
		 * CMENABLING_ENABLEBLOCKITEM is 26 bytes in lengthsFromC and its union starts at 4.
		 */
		private static final int ENABLEBLOCKITEM_UNION_LENGTH = 26 - 4;
		/**
		 * CMENABLING_ENABLEBLOCKITEM_LIST ends at 523 and its union starts at 4.
		 */
		private static final int ENABLEBLOCKITEM_LIST_UNION_LENGTH = 523 - 4;
		/**
		 * CMENTRYDATA ends at 528 and its data starts at 16.
		 */
		private static final int ENTRYDATA_UNION_LENGTH = 528 - 16;
		/**
		 * Enable block types, as ReadBoxContent reads them: simple pin, time pin and finger pin.
		 */
		private static final int ENABLE_TYPE_SIMPLEPIN = 0x00;
		private static final int ENABLE_TYPE_TIMEPIN = 0x10;
		private static final int ENABLE_TYPE_FINGERPIN = 0x30;

		private int selectorOffset;
		private ISerializationPrimitiveConstructor selectorSer;
		private int length;
		private Map<Integer, ISerializationBaseConstructor> members = new HashMap<Integer, ISerializationBaseConstructor>();
		private ISerializationBaseConstructor defaultMember;

		private SerConstUnion(int selectorOffset, ISerializationPrimitiveConstructor selectorSer, int length) {
			this.selectorOffset = selectorOffset;
			this.selectorSer = selectorSer;
			this.length = length;
		}

		/**
		 * The entry data bytes, whatever ctrl at selectorOffset says; their count is stored at
		 * countOffset.
		 */
		static SerConstUnion getSerConstCMENTRYDATA(int selectorOffset, int countOffset,
				ISerializationPrimitiveConstructor countSer) {
			SerConstUnion union = new SerConstUnion(selectorOffset, new SerPrimitive.SerConstPrimitive("CMULONGToInt"),
					ENTRYDATA_UNION_LENGTH);
			union.defaultMember = new SerArrayVariable.SerConstArrayVariable(
					new SerPrimitive.SerConstPrimitive("CMBYTE"), countOffset, countSer, ENTRYDATA_UNION_LENGTH, 0, true);
			return union;
		}

		static SerConstUnion getSerConstENABLEBLOCKITEM(int selectorOffset, ISerializationPrimitiveConstructor selectorSer) {
			SerConstUnion union = new SerConstUnion(selectorOffset, selectorSer, ENABLEBLOCKITEM_UNION_LENGTH);
			union.members.put(ENABLE_TYPE_SIMPLEPIN, new SerPrimitive.SerConstPrimitive("CMENABLING_SIMPLEPIN"));
			union.members.put(ENABLE_TYPE_TIMEPIN, new ISerializationBaseConstructor() {
				@Override
				public SerBase getSerializer() {
					return new SerCMENABLING_TIMEPIN();
				}
			});
			return union;
		}

		static SerConstUnion getSerConstENABLEBLOCKITEM_LIST(int selectorOffset, ISerializationPrimitiveConstructor selectorSer) {
			SerConstUnion union = new SerConstUnion(selectorOffset, selectorSer, ENABLEBLOCKITEM_LIST_UNION_LENGTH);
			union.members.put(ENABLE_TYPE_SIMPLEPIN, new SerPrimitive.SerConstPrimitive("CMENABLING_SIMPLEPIN_LIST"));
			union.members.put(ENABLE_TYPE_TIMEPIN, new SerPrimitive.SerConstPrimitive("CMENABLING_TIMEPIN_LIST"));
			union.members.put(ENABLE_TYPE_FINGERPIN, new SerPrimitive.SerConstPrimitive("CMENABLING_TIMEPIN_LIST"));
			return union;
		}

		@Override
		public SerBase getSerializer() {
			Map<Integer, SerBase> serializers = new HashMap<Integer, SerBase>();
			for (Map.Entry<Integer, ISerializationBaseConstructor> member : members.entrySet()) {
				serializers.put(member.getKey(), member.getValue().getSerializer());
			}
			return new SerUnion(selectorOffset, selectorSer.getSerializer(), length, serializers,
					null == defaultMember ? null : defaultMember.getSerializer());
		}
	}
}
