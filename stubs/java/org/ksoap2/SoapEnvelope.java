/*
 * Part of the small stand-in for ksoap2-android, which Maven Central doesn't serve: only the
 * members this app calls, written from its callers. The envelope is SOAP 1.1.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
