// Stand-in for the countries web service that AddNewAddress calls
// (http://dev.shopdata.example/webservices/countries.php and cities.php?id=ID): a small local HTTP
// server answering from /countries.json (stubs/countries.json). The app reaches it through the
// JVM's http.proxyHost/http.proxyPort set to 127.0.0.1 and this server's port.
package webservices;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountriesServer {
    /** A country (with its provinces) or a province, as in countries.json. */
    private static class Place {
        String id;
        String name;
        String code;
        List<Place> provinces;
    }

    private static class Data {
        List<Place> countries;
    }

    private final Gson gson = new Gson();
    private final List<Place> countries;
    private final HttpServer server;

    private CountriesServer(int port) throws IOException {
        try (Reader in = new InputStreamReader(CountriesServer.class.getResourceAsStream("/countries.json"), StandardCharsets.UTF_8)) {
            countries = gson.fromJson(in, Data.class).countries;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 at the port (0: any free port). */
    public static CountriesServer start(int port) {
        try {
            return new CountriesServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** countries.php: {"countries":[{id,name,code}]}; cities.php?id=ID: {"provinces":[{id,name,code}]}; else 404. */
    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            while (body.read() != -1) { /* the app may POST a JSON body: ignored */ }
        }
        String path = exchange.getRequestURI().getPath();
        String json = null;
        if (path.endsWith("countries.php")) {
            List<Place> list = new ArrayList<>();
            for (Place c : countries) {
                Place p = new Place();
                p.id = c.id;
                p.name = c.name;
                p.code = c.code;
                list.add(p);
            }
            json = gson.toJson(Collections.singletonMap("countries", list));
        } else if (path.endsWith("cities.php")) {
            String id = null;
            String query = exchange.getRequestURI().getQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("id=")) id = param.substring(3);
            }
            for (Place c : countries) {
                if (c.id.equals(id)) json = gson.toJson(Collections.singletonMap("provinces", c.provinces));
            }
        }
        byte[] bytes = (json == null ? "{\"error\":\"not found\"}" : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(json == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server on the port given as the first argument (none: any free port) until killed. */
    public static void main(String[] args) {
        CountriesServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Countries server on 127.0.0.1:" + server.port());
    }
}
