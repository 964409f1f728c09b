// Stand-in for the handbook's feedback server and its Q&A server, which can't be had here.
// Serves both paths over HTTPS whatever the host, behind a CONNECT proxy on PORT (the app reaches
// it through https.proxyHost/https.proxyPort), records each posted message that has every field,
// and answers {"success":1}, else {"success":0}. Its certificate, for both hosts, is in
// handbook.p12 (password "handbook"), made with keytool -genkeypair -validity 36500.
// Run: java stubs/server/handbook/HandbookServer.java PORT
package handbook;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HandbookServer {

    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    // holds the certificate: the server's keys, and a client's trust in them
    public final SSLContext tls = SSLContext.getInstance("TLS");
    private final HttpsServer server;
    private final ServerSocket proxy;

    public HandbookServer(int port) throws Exception {
        char[] password = "handbook".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/handbook/handbook.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        serve("/handbook/feedback_clearance.php", "name", "feedback");
        serve("/qa/ask_question.php", "name", "email", "question");
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this::tunnel).start();
    }

    // answers each CONNECT and joins the client to the HTTPS server
    private void tunnel() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                for (int end = 0, c; end < 4; end = c == "\r\n\r\n".charAt(end) ? end + 1 : 0) {
                    if ((c = in.read()) < 0) throw new EOFException();
                }
                Socket target = new Socket("127.0.0.1", server.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                pipe(in, target.getOutputStream());
                pipe(target.getInputStream(), client.getOutputStream());
            } catch (Exception e) {
                // the proxy was stopped, or one client went away
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to) {
        new Thread(() -> {
            try {
                from.transferTo(to);
                to.close();
            } catch (Exception e) {
                // either end closed the tunnel
            }
        }).start();
    }

    private void serve(String path, String... fields) {
        server.createContext(path, exchange -> {
            Map<String, String> message = new LinkedHashMap<>();
            String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : query.isEmpty() ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                message.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            int success = 1;
            for (String field : fields) {
                if (message.getOrDefault(field, "").isEmpty()) success = 0;
            }
            if (success == 1) {
                received.add(message);
                System.out.println(path + " " + message);
            }
            byte[] body = ("{\"success\":" + success + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() throws Exception {
        proxy.close();
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new HandbookServer(Integer.parseInt(args[0]));
        System.out.println("handbook servers on 127.0.0.1:" + args[0]);
    }
}
