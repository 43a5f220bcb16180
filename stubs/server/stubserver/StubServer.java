/*
 * Stand-in for the app's backend (and for the outside web APIs the app and the SDK stand-ins call over
 * plain http): a small com.sun.net.httpserver program. The app keeps its fixed http hosts; the JVM's
 * http.proxyHost/http.proxyPort settings send every plain-http request here. State lives in memory,
 * seeded from seed.json beside this file. Run alone: java stubserver.StubServer [PORT]
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StubServer {
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts on the loopback port (0 = a free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new Router());
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("backend replacement on 127.0.0.1:" + port);
    }
}
