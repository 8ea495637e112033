// Stand-in for the app's remote formula server (the other end of Utils.downloadFormula): a small HTTP file
// server on 127.0.0.1 serving the formula files of stubs/formulas/ (relative to the working
// directory, the project root) by name; an unknown name gets 404.
// Start it from the project root with: java stubs/formulaserver/FormulaServer.java [port] (default 8765)
package formulaserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FormulaServer {

    public static HttpServer start(int port) throws IOException {
        Path folder = Paths.get("stubs", "formulas").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            Path file = folder.resolve(name).normalize();
            byte[] body = null;
            if (!name.isEmpty() && file.getParent().equals(folder) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Formula server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
