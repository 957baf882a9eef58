/*
 * Replacement for the app's notice server (avisoApp.php), which can't be had here. A small working
 * server on 127.0.0.1: it answers POST /avisoApp.php, reads the form field "pack" and, when the data
 * file holds a notice for that package, returns it as JSON in the fields that the app's Aviso reads
 * (Titulo, Descricao, Imagem, Url); otherwise it returns an empty body.
 *
 * The data file is a UTF-8 properties file with the keys <package>.Titulo, <package>.Descricao,
 * <package>.Imagem and <package>.Url. It is read again on every request.
 *
 * Run: java stubs/avisos/AvisoServer.java <port> <data file>
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class AvisoServer {
    private static final String[] FIELDS = {"Titulo", "Descricao", "Imagem", "Url"};

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/avisoApp.php", exchange -> {
            String body = "";
            if ("POST".equals(exchange.getRequestMethod())) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = notice(data, field(form, "pack"));
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Notice server on http://127.0.0.1:" + port + "/avisoApp.php, data " + data);
    }

    /** The value of one field of an application/x-www-form-urlencoded body, or "". */
    static String field(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** The notice for the package as a JSON object, or "" when the data file holds none. */
    static String notice(Path data, String pack) throws IOException {
        Properties notices = new Properties();
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            notices.load(reader);
        }
        if (pack.isEmpty() || notices.getProperty(pack + ".Titulo") == null) {
            return "";
        }
        StringBuilder json = new StringBuilder("{");
        for (String name : FIELDS) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append('"').append(name).append("\":\"")
                    .append(escape(notices.getProperty(pack + "." + name, ""))).append('"');
        }
        return json.append('}').toString();
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
