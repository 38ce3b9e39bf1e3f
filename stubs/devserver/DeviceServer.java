// Stand-in for the device-config and event-report servers (not part of this project): serves the files of a
// folder on GET and keeps, and prints, each form POST (EventSubmit's code and info). It listens on 127.0.0.1 on a
// free port; runs and tests point the config URLs and GDeviceInterface.updateSubmit at it.
package devserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceServer {
    private final HttpServer server;
    private final File folder;
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    public DeviceServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    /** The form POSTs received so far, each as its fields. */
    public List<Map<String, String>> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = new HashMap<>();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
            reports.add(form);
            System.out.println("DeviceServer report: " + form);
            body = "ok".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
