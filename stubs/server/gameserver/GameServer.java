/*
 * Stand-in for the game's server, which can't be had here. It listens on 127.0.0.1:443 with the
 * certificate in javax.net.ssl.keyStore; a hosts file (jdk.net.hosts.file) points
 * game.studio.example at it. Login with a non-empty token answers code 0 and a game URL that
 * carries the token, and that URL serves a small page; a missing or empty token answers code 1.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

public class GameServer {
    public static final String HOST = "game.studio.example";
    private final HttpsServer server;
    /** Each request received: its path and query, a space, its User-Agent. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public GameServer() throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/Haiquyou/loginAd/localid/100113", exchange -> {
            String token = token(exchange.getRequestURI().getRawQuery());
            send(exchange, "application/json", token.isEmpty()
                    ? "{\"code\":1,\"msg\":\"token missing\"}"
                    : "{\"code\":0,\"url\":\"//" + HOST + "/game?token="
                    + URLEncoder.encode(token, StandardCharsets.UTF_8) + "\"}");
        });
        server.createContext("/game", exchange -> send(exchange, "text/html",
                "<html><body>game</body></html>"));
        server.start();
    }

    private static String token(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("token=")) {
                return URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private void send(HttpExchange exchange, String type, String body) throws IOException {
        requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
