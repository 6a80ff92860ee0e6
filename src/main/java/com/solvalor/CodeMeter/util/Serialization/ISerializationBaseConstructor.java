package com.solvalor.CodeMeter.util.Serialization;

/**
 * Constructor for the serializer methods that only allow serializer that are SerBase
 * 
 */
public interface ISerializationBaseConstructor extends
		ISerializationConstructor {

	/**
	 * Return a serialization method.
	 * 
	 * @return a Serialization method
	 */
	public SerBase getSerializer();

}
