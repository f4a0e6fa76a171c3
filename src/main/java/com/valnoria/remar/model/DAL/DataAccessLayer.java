/*
 * Sends SOAP 1.1 calls through ksoap2 to one fixed .NET web service and hands back each reply as
 * text. The named wrappers fix the service method and its parameter names, then forward to
 * CallWSMethod, which builds the request, posts it and converts the response with toString. No
 * method throws: a failure comes back as text starting with "error:", so callers must check the
 * reply before parsing it, as Licence.Check does by splitting on ':'. The NoReturn variants send
 * the same request but discard both the reply and any failure.
 */
package com.valnoria.remar.model.DAL;

import com.valnoria.remar.helper.HelperFunctions;
import com.valnoria.remar.helper.MarshalDouble;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class DataAccessLayer {

    private static final String URL = "https://b2b.example/MobileWebService.asmx";
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Joined with the method name by HelperFunctions.concat to form each call's SOAPAction header.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/";

    public String getSalesmanLogin(String pCode, String pPassword) {

        try {
            return CallWSMethod("GetSalesmanLogin",
                    new String[]{"pCode", "pPassword"},
                    new Object[]{pCode, pPassword});
        } catch (Exception e) {
            return String.format("error: %s", e.getMessage());
        }
    }

    /**
     * The user code travels as the SOAP parameter "userCode", without the p prefix the other two
     * parameters use.
     */
    public String getCustomerLogin(String pCode, String pUserCode, String pPassword) {

        try {
            return CallWSMethod("GetCustomerLogin",
                    new String[]{"pCode", "userCode", "pPassword"},
                    new Object[]{pCode, pUserCode, pPassword});
        } catch (Exception e) {
            return String.format("error: %s", e.getMessage());
        }
    }

    /**
     * Sends userType as "loginType" and deviceType as "terminalNo"; the service sees only these
     * parameter names.
     */
    public String getSession(int userId, int userType, int deviceType) {
        try {
            return CallWSMethod("GetSession",
                    new String[]{"userId", "loginType", "terminalNo"},
                    new Object[]{userId, userType, deviceType});
        } catch (Exception e) {
            return String.format("error: %s", e.getMessage());
        }
    }

    /**
     * Licence.Check splits this reply on ':' and compares its first part with "success".
     */
    public String checkLicence(int userType, int userId, int deviceType, String imei) {
        try {
            return CallWSMethod("LicenceCheck",
                    new String[]{"userType", "userId", "deviceType", "IMEI"},
                    new Object[]{userType, userId, deviceType, imei});
        } catch (Exception e) {
            return String.format("error: %s", e.getMessage());
        }
    }

    /**
     * Names and values are paired by index, so pList[i] is sent with vList[i]; for example
     * {"pCode","pPassword"} with {"A1","x"} adds pCode=A1 and then pPassword=x, in that order.
     * Arrays of different lengths return a fixed message without contacting the service. Any
     * exception, including one from a null array, returns "error: " followed by the method name
     * and the exception message.
     */
    public String CallWSMethod(final String methodName, final String[] pList, final Object[] vList){
        String result = "";
        try {

            SoapObject request = new SoapObject(NAMESPACE, methodName);

            if (pList.length != vList.length) {
                result = "Pareamter - Value Match Error";
            }else {
                for(int i=0; i<pList.length;i++)
                {
                    request.addProperty(pList[i], vList[i]);
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Makes ksoap2 format the request the way ASP.NET web services expect, with
                // namespace-qualified parameters.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                // The parameterless overloads skip this registration, so only calls that carry
                // parameters get the MarshalDouble handling.
                MarshalDouble marshaller = new MarshalDouble();
                marshaller.register(envelope);

                AndroidHttpTransport httpTransport = new AndroidHttpTransport(URL);

                // This is a blocking network call, so callers must not run it on Android's main
                // thread.
                httpTransport.call(HelperFunctions.concat(SOAP_ACTION, methodName), envelope);
                // getResponse gives the result element of the reply, and toString turns it into
                // the text that the model classes parse with Gson.
                result = envelope.getResponse().toString();
            }
        } catch (Exception e) {
            result = String.format("error: %s %s", methodName, e.getMessage());
        }

        return result;
    }

    /**
     * Sends the same request as CallWSMethod with parameters. A length mismatch returns silently
     * and errors are caught before they reach the caller, so nothing reports whether the call
     * succeeded.
     */
    public void CallWSMethodNoReturn(final String methodName, final String[] pList, final Object[] vList){
        try {

            SoapObject request = new SoapObject(NAMESPACE, methodName);

            if (pList.length != vList.length) {
                return;
            }else {
                for(int i=0; i<pList.length;i++)
                {
                    request.addProperty(pList[i], vList[i]);
                }

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                MarshalDouble marshaller = new MarshalDouble();
                marshaller.register(envelope);

                AndroidHttpTransport httpTransport = new AndroidHttpTransport(URL);

                httpTransport.call(HelperFunctions.concat(SOAP_ACTION, methodName), envelope);
                // Reading the response makes a SOAP fault surface as an exception here, which the
                // catch below absorbs.
                envelope.getResponse();
            }

        } catch (Exception e) {
            String.format("error: %s %s", methodName, e.getMessage());
        }
    }

    /**
     * For service methods that take no parameters; the request body holds only the method element.
     */
    public String CallWSMethod(final String methodName){
        String result = "";
        try {

            SoapObject request = new SoapObject(NAMESPACE, methodName);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                AndroidHttpTransport httpTransport = new AndroidHttpTransport(URL);

                httpTransport.call(HelperFunctions.concat(SOAP_ACTION, methodName), envelope);
                result = envelope.getResponse().toString();

        } catch (Exception e) {
            result = String.format("error: %s %s", methodName, e.getMessage());
        }

        return result;
    }

    /**
     * Sends a parameterless request and ignores the reply; like the other NoReturn variant, it
     * gives no sign of failure.
     */
    public void CallWSMethodNoReturn(final String methodName){
        try {

            SoapObject request = new SoapObject(NAMESPACE, methodName);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                AndroidHttpTransport httpTransport = new AndroidHttpTransport(URL);

                httpTransport.call(HelperFunctions.concat(SOAP_ACTION, methodName), envelope);
                envelope.getResponse();

        } catch (Exception e) {
            String.format("error: %s %s", methodName, e.getMessage());
        }
    }
}
