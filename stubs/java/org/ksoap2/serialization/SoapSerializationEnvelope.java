/*
 * Part of the small stand-in for ksoap2-android (see SoapEnvelope): writes the request's SOAP 1.1
 * envelope and reads the answer's <Method>Result text, or its Fault as an IOException.
 */
package org.ksoap2.serialization;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The app always sets it: parameters are written in the method's namespace, as .NET services expect. */
    public boolean dotNet;
    private SoapObject bodyOut;
    private Object response;
    private final Map<Class<?>, Marshal> marshals = new HashMap<>();
    private final Map<Class<?>, String[]> types = new HashMap<>();

    /**
     * The version is ignored; ksoap2 stores it and chooses its envelope namespaces by it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        marshals.put(clazz, marshal);
        types.put(clazz, new String[]{namespace, name});
    }

    /**
     * Gives the result's text or null, where ksoap2 gives a SoapPrimitive or SoapObject and throws
     * a SoapFault from here.
     */
    public Object getResponse() {
        return response;
    }

    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\" xmlns:i=\"").append(XSI).append("\"><soap:Body><").append(bodyOut.name)
                .append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
        for (int i = 0; i < bodyOut.names.size(); i++) {
            String name = bodyOut.names.get(i);
            Object value = bodyOut.values.get(i);
            xml.append('<').append(name);
            if (value == null) {
                xml.append(" i:nil=\"true\"/>");
                continue;
            }
            Marshal marshal = marshals.get(value.getClass());
            if (marshal != null) {
                String[] type = types.get(value.getClass());
                xml.append(" xmlns:t=\"").append(escape(type[0])).append("\" i:type=\"t:").append(type[1]).append("\">")
                        .append(escape(marshal.writeInstance(value)));
            } else if (value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Boolean) {
                // Written without i:type, unlike ksoap2, which by default gives each primitive its
                // xsd type.
                xml.append('>').append(escape(value.toString()));
            } else {
                throw new IllegalArgumentException("Cannot serialize: " + value.getClass().getName());
            }
            xml.append("</").append(name).append('>');
        }
        return xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>").toString();
    }

    public void parse(InputStream in) throws IOException {
        Document answer;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            answer = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Bad SOAP answer: " + e.getMessage(), e);
        }
        NodeList faults = answer.getElementsByTagNameNS("*", "faultstring");
        if (answer.getElementsByTagNameNS(ENV, "Fault").getLength() > 0) {
            throw new IOException(faults.getLength() > 0 ? faults.item(0).getTextContent() : "SOAP Fault");
        }
        NodeList results = answer.getElementsByTagNameNS("*", bodyOut.name + "Result");
        response = results.getLength() > 0 ? results.item(0).getTextContent() : null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
