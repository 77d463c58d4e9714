// Stand-in for the ad-settings server behind AdsUtils.adsURL, part of an ad service that can't be
// had here: a small HTTP server on 127.0.0.1 that answers the app's POST of device_id, token and
// application_name with the settings file it is given, and with 500 when that file can't be read.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdSettingsServer {
    public static final Path SAMPLE_SETTINGS = Path.of("stubs/test/stubs/ads-settings.json");
    /** The bodies of the requests received, in order. */
    public final List<String> posts = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AdSettingsServer(Path settings) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posts.add(body);
            int status = 200;
            byte[] reply;
            if (!exchange.getRequestMethod().equals("POST") || !body.contains("device_id=")
                    || !body.contains("token=") || !body.contains("application_name=")) {
                status = 400;
                reply = "a POST of device_id, token and application_name is expected".getBytes(StandardCharsets.UTF_8);
            } else {
                try {
                    reply = Files.readAllBytes(settings);
                } catch (IOException e) {
                    status = 500;
                    reply = ("no settings: " + e).getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php/api/get_ads";
    }

    public void stop() {
        server.stop(0);
    }
}
