/*
 * Maps Double values to the xsd:double type of a SOAP envelope and writes each one as its toString
 * text.
 */
package com.valnoria.remar.helper;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;

//-------------------------------------------------------------------------
//  Lets a double travel as a web service parameter (xsd:double)
//-------------------------------------------------------------------------
public class MarshalDouble implements Marshal {

	public String writeInstance(Object instance) {
		return instance.toString();
	}

	/**
	 * Must run on each envelope before a Double parameter is written; 2.5 then goes out as "2.5"
	 * with i:type t:double.
	 */
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping("http://www.w3.org/2001/XMLSchema", "double", Double.class, this);
	}
}
