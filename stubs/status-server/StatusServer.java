// A small working replacement for the app's outside status feed server, written for this project.
// Run: java stubs/status-server/StatusServer.java DIR PORT (binds 127.0.0.1).
// GET /status?page=N: JSON array of the addresses of DIR's "*_o.*" files (by name), ten a page.
// GET /files/<name>: that file of DIR.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class StatusServer {
    public static void main(String[] args) throws IOException {
        File dir = new File(args[0]);
        int port = Integer.parseInt(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/status", ex -> {
            String query = ex.getRequestURI().getQuery();
            int page = 0;
            try {
                page = Integer.parseInt(query.replaceAll("(^|.*&)page=([^&]*).*", "$2"));
            } catch (Exception e) {
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + port;
            String[] names = dir.list((d, n) -> n.contains("_o."));
            if (names == null) names = new String[0];
            Arrays.sort(names);
            StringBuilder json = new StringBuilder("[");
            for (int i = page * 10; i >= 0 && i < Math.min(names.length, page * 10 + 10); i++) {
                json.append(json.length() > 1 ? "," : "").append("\"http://").append(host).append("/files/").append(names[i]).append('"');
            }
            send(ex, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            File file = new File(dir, name);
            if (name.isEmpty() || name.contains("/") || name.contains("\\") || !file.isFile()) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
        });
        server.start();
        System.out.println("StatusServer on http://127.0.0.1:" + port + "/status?page=0 serving " + dir.getAbsolutePath());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
