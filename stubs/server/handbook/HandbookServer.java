// Stand-in for the handbook's feedback server and its Q&A server, which can't be had here.
// Serves both paths whatever the host (the app reaches it through http.proxyHost/http.proxyPort),
// records each message that has every field, and answers {"success":1}, else {"success":0}.
// Run: java stubs/server/handbook/HandbookServer.java PORT
package handbook;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HandbookServer {

    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public HandbookServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        serve("/handbook/feedback_clearance.php", "name", "feedback");
        serve("/qa/ask_question.php", "name", "email", "question");
        server.start();
    }

    private void serve(String path, String... fields) {
        server.createContext(path, exchange -> {
            Map<String, String> message = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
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
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new HandbookServer(Integer.parseInt(args[0]));
        System.out.println("handbook servers on 127.0.0.1:" + args[0]);
    }
}
