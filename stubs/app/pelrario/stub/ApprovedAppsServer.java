/*
 * Stand-in for the approved-apps server. It always refuses: the approved-apps path answers an
 * empty allowed_apps list, any other path 404. Runs on the port given on the command line.
 */
package app.pelrario.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class ApprovedAppsServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"allowed_apps\":[]}".getBytes();
            boolean served = exchange.getRequestURI().getPath().equals("/approved-apps");
            exchange.sendResponseHeaders(served ? 200 : 404, served ? body.length : -1);
            if (served) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
