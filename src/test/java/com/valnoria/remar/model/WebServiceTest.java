package com.valnoria.remar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsExchange;
import com.valnoria.remar.model.DAL.DataAccessLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import b2bservice.B2BService;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    ServerSocket server;

    void proxyTo(ServerSocket server) {
        this.server = server;
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.close();
    }

    @Test
    public void getSessionGivesANewSessionForAKnownUser() throws Exception {
        proxyTo(B2BService.start(0, Paths.get("stubs/service/b2bservice/b2b-data.txt")));
        String first = Salesman.GetSession(7, 1, 1);
        assertNotNull(first);
        assertNotEquals(first, Salesman.GetSession(7, 1, 1));
        assertNotNull(Salesman.GetSession(12, 0, 1));
        assertNull(Salesman.GetSession(999, 1, 1));
    }

    @Test
    public void callsReportErrorsAsText() throws Exception {
        proxyTo(B2BService.start(0, Paths.get("stubs/service/b2bservice/b2b-data.txt")));
        DataAccessLayer dal = new DataAccessLayer();
        // One name with two values returns this message text (spelled as the code gives it)
        // instead of a result.
        assertEquals("Pareamter - Value Match Error", dal.CallWSMethod("GetSession", new String[]{"userId"}, new Object[]{7, 1}));
        String unknown = dal.CallWSMethod("NoSuchMethod");
        assertTrue(unknown, unknown.startsWith("error:") && unknown.contains("Unknown method NoSuchMethod"));
    }

    @Test
    public void parametersTravelInTheEnvelopeWithDoublesThroughMarshalDouble() throws Exception {
        List<String> requests = new ArrayList<>();
        proxyTo(B2BService.serve(0, exchange -> {
            // Records the TLS protocol, the SOAPAction header and the body of each request, in
            // order.
            requests.add(((HttpsExchange) exchange).getSSLSession().getProtocol() + " "
                    + exchange.getRequestHeaders().getFirst("SOAPAction") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The &amp; in the result must come back decoded, as "12.5 & more".
            byte[] answer = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<PriceResponse xmlns=\"http://tempuri.org/\"><PriceResult>12.5 &amp; more</PriceResult>"
                    + "</PriceResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }));
        DataAccessLayer dal = new DataAccessLayer();

        assertEquals("12.5 & more", dal.CallWSMethod("Price", new String[]{"pCode", "pAmount"}, new Object[]{"A<1>", 2.5}));
        // A TLS protocol proves the call went over HTTPS through the proxy; SOAPAction is the
        // quoted namespace plus the method name.
        assertTrue(requests.get(0), requests.get(0).matches("(?s)TLS\\S* \"http://tempuri.org/Price\" .*"));
        // The "<" and ">" in the string parameter must be escaped inside its element.
        assertTrue(requests.get(0), requests.get(0).contains("<pCode>A&lt;1&gt;</pCode>"));
        // The Double is written through the MarshalDouble mapping with its xsd:double type, while
        // the String gets no type.
        assertTrue(requests.get(0), requests.get(0).contains("i:type=\"t:double\">2.5</pAmount>"));

        // The handler still sends its Price answer, but only the request is checked: an Integer is
        // written as plain text in the method's namespace.
        dal.CallWSMethodNoReturn("Refresh", new String[]{"pId"}, new Object[]{3});
        assertTrue(requests.get(1), requests.get(1).contains("<Refresh xmlns=\"http://tempuri.org/\"><pId>3</pId></Refresh>"));
    }
}
