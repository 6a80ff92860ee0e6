package com.solvalor.CodeMeter.util.Serialization;

/**
 * This class is a pointer to an Object, that an ser method can write an reference to. For Deserilization instaces are
 * needed, wich can store the referecence.
 * 
 */
public class ObjectPointer {

	/**
	 * The reference variable that is initiated with null, an can be set to any Object.
	 */
	public Object o = null;

}
