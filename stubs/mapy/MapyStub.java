/*
 * Stand-in for the map service (see README). The map window opens http://www.mapy.cz/?query=...,
 * which machines without internet cannot reach. This small HTTP server answers any request with a
 * page naming the query it received. Run the program with the JVM's proxy settings pointing here:
 *   java stubs/mapy/MapyStub.java 8123
 *   JDK_JAVA_OPTIONS="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8123" mvn javafx:run
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class MapyStub {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String dotaz = exchange.getRequestURI().getQuery();
            String text = dotaz == null ? "" : dotaz.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            byte[] stranka = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Mapa</title></head>"
                    + "<body><h1>Mapa (stand-in)</h1><p id=\"dotaz\">" + text + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, stranka.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(stranka);
            }
        });
        server.start();
        System.out.println("MapyStub listening on 127.0.0.1:" + port);
    }
}
