/*
 * Stand-in for the maker's version page, which no machine here reaches. It is not part of the
 * program: it serves /version.html on this machine so that the update check (Help > Check for
 * Update, and the check at start) has a page to read.
 *
 * Run: java stubs/VersionServer.java PORT VERSION
 * VERSION is in the 11-character NN.NN.NN.NN form that Main.checkForUpdates parses, e.g. 02.04.05.00.
 * Point the program at it with -Degl.updateUrl=http://localhost:PORT/version.html
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        byte[] page = ("<html><head><title>" + args[1] + "</title></head>\n<body>EGL Analysis " + args[1] + "</body></html>\n")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/version.html", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        System.out.println("Serving version " + args[1] + " at http://localhost:" + port + "/version.html");
    }
}
