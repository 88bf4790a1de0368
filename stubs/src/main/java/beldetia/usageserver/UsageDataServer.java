/*
 * Stand-in for the usage data collection server (outside, not available here): a small HTTP
 * server on this machine's loopback that stores the body of each POST as a file in a folder and
 * answers 200.
 */
package beldetia.usageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Collects usage data POSTed to any path. Start: {@code UsageDataServer [port] [folder]}
 * (defaults {@value #DEFAULT_PORT} and usage-data-received).
 */
public class UsageDataServer {

    public static final int DEFAULT_PORT = 18089;

    private final HttpServer server;
    private final File folder;

    /**
     * A server on the loopback at the port (0: any free port) that stores into the folder.
     */
    public UsageDataServer(int port, File folder) throws IOException {
        this.folder = folder;
        Files.createDirectories(folder.toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                Files.write(Files.createTempFile(folder.toPath(), "session", ".txt"), in.readAllBytes());
            }
            status = 200;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File folder = new File(args.length > 1 ? args[1] : "usage-data-received");
        UsageDataServer server = new UsageDataServer(port, folder);
        server.start();
        System.out.println("Usage data server on http://127.0.0.1:" + server.getPort() + "/ storing into " + folder.getAbsolutePath());
    }
}
