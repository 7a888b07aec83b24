package gameserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game server's Bazaar endpoint, not its code: an HTTP server on 127.0.0.1 that
 * answers GET /v2/skyblock/bazaar with the bytes of a JSON file, read anew for each request.
 * Usage: BazaarServer PORT FILE
 */
public final class BazaarServer {
    private BazaarServer() {
    }

    public static void main(String[] args) throws IOException {
        Path file = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);

        server.createContext("/v2/skyblock/bazaar", exchange -> {
            int status = 200;
            byte[] body;

            try {
                body = Files.readAllBytes(file);
            } catch (IOException e) {
                status = 500;
                body = ("Cannot read " + file + ": " + e).getBytes(StandardCharsets.UTF_8);
            }

            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);

            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
