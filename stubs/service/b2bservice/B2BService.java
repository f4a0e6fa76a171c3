/*
 * Stand-in for the firm's B2B SOAP 1.1 web service (MobileWebService.asmx), which can't be had here.
 * It answers the four methods the app calls from the users in b2b-data.txt beside it; as a licence
 * server it always refuses. It speaks HTTPS only, as b2b.example with the self-signed certificate in
 * b2b.p12 beside it, reached through the HTTP CONNECT proxy that it opens at <port> (the app's
 * https.proxyHost and https.proxyPort). Start it alone from the project's root:
 *   java stubs/service/b2bservice/B2BService.java <port> [data file]
 */
package b2bservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class B2BService {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NAMESPACE = "http://tempuri.org/";
    static final String KEYSTORE = "stubs/service/b2bservice/b2b.p12";
    static final char[] KEYSTORE_PASSWORD = "b2bstandin".toCharArray();

    private final List<String[]> users = new ArrayList<>();

    public static ServerSocket start(int port, Path data) throws IOException {
        B2BService service = new B2BService();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) service.users.add(line.split("\\|", -1));
        }
        return serve(port, service::handle);
    }

    /** Serves the handler over TLS on a loopback port of its own, behind the CONNECT proxy it returns; closing that stops both. */
    public static ServerSocket serve(int port, HttpHandler handler) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(new File(KEYSTORE), KEYSTORE_PASSWORD), KEYSTORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/MobileWebService.asmx", handler);
        server.start();
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client, server.getAddress()));
                }
            } catch (IOException closed) {
                server.stop(0);
            }
        });
        return proxy;
    }

    // skips the CONNECT request's head, answers it, then relays the bytes both ways until a side closes
    static void tunnel(Socket client, InetSocketAddress target) {
        try (client; Socket server = new Socket(target.getAddress(), target.getPort())) {
            InputStream in = client.getInputStream();
            for (int last = 0, c; last != 0x0d0a0d0a; last = last << 8 | c) {
                if ((c = in.read()) == -1) return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException closed) {
                    // the tunnel is gone
                }
            });
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException closed) {
            // the tunnel is gone
        }
    }

    static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws IOException {
        ServerSocket proxy = start(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/service/b2bservice/b2b-data.txt"));
        System.out.println("B2B web service stand-in (https://b2b.example) through the proxy on 127.0.0.1:" + proxy.getLocalPort());
    }

    void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Node method = firstElement(request.getElementsByTagNameNS(ENV, "Body").item(0));
            Map<String, String> parameters = new HashMap<>();
            for (Node p = firstElement(method); p != null; p = nextElement(p)) {
                parameters.put(p.getLocalName(), p.getTextContent());
            }
            String name = method.getLocalName();
            body = "<" + name + "Response xmlns=\"" + NAMESPACE + "\"><" + name + "Result>"
                    + escape(answer(name, parameters)) + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    String answer(String method, Map<String, String> p) {
        switch (method) {
            case "GetSalesmanLogin":
                for (String[] u : users) {
                    if (u[0].equals("salesman") && u[2].equals(p.get("pCode")) && u[3].equals(p.get("pPassword"))) {
                        return "{\"Id\":" + u[1] + ",\"Code\":" + quote(u[2]) + ",\"Name\":" + quote(u[4])
                                + ",\"CustomerType\":" + u[5] + "}";
                    }
                }
                return "";
            case "GetCustomerLogin":
                for (String[] u : users) {
                    if (u[0].equals("customer") && u[2].equals(p.get("pCode")) && u[4].equals(p.get("userCode"))
                            && u[5].equals(p.get("pPassword"))) {
                        return "{\"Id\":" + u[1] + ",\"Code\":" + quote(u[2]) + ",\"Name\":" + quote(u[6]) + ",\"City\":"
                                + quote(u[7]) + ",\"Users\":{\"Id\":" + u[3] + ",\"CustomerId\":" + u[1] + ",\"Code\":"
                                + quote(u[4]) + "}}";
                    }
                }
                return "";
            case "GetSession":
                String kind = "0".equals(p.get("loginType")) ? "customer" : "salesman";
                for (String[] u : users) {
                    if (u[0].equals(kind) && u[1].equals(p.get("userId"))) return quote(UUID.randomUUID().toString());
                }
                return "";
            case "LicenceCheck":
                return "fail:This device has no licence for the B2B service.";
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    static Node firstElement(Node parent) {
        Node n = parent.getFirstChild();
        return n == null || n.getNodeType() == Node.ELEMENT_NODE ? n : nextElement(n);
    }

    static Node nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return n;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
