package com.solvalor.CodeMeter.util.Serialization;

/**
 * Constructor for the serializer methods that only accept derivates of SerIntetrface as serializer.
 * 
 */
interface ISerializationConstructor {
	
	/**
	 * Return a serialization method.
	 * 
	 * @return a SerInterface
	 */
	SerInterface getSerializer();
}
