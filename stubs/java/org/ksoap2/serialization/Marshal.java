/* Part of the small stand-in for ksoap2-android (see SoapEnvelope): writes a class the envelope can't write by itself. */
package org.ksoap2.serialization;

public interface Marshal {
    /**
     * ksoap2's writes through an XmlSerializer; this one returns the text.
     */
    String writeInstance(Object instance);
}
