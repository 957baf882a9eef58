/*
 * A local HTTP server for tests that need network answers, plus waitFor, which runs the
 * Robolectric main looper until a condition holds. answer() and redirect() register a fixed reply
 * per path and return the server so calls can be chained, and each handler records the request
 * body in bodies. The server binds port 0 so the system picks a free port, which url() reads back.
 */
package com.vr.testelistaiptv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A local HTTP server on 127.0.0.1 for the tests, and a wait that runs the main looper. */
final class TestServer implements AutoCloseable {
    private final HttpServer server;
    /** The request bodies received, in order. */
    final List<String> bodies = new CopyOnWriteArrayList<>();

    TestServer() throws IOException {
        // Port 0 asks the system for any free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    TestServer answer(String path, int code, String body) {
        return answer(path, code, body.getBytes(StandardCharsets.UTF_8), null);
    }

    TestServer redirect(String path, String target) {
        return answer(path, 302, new byte[0], url(target));
    }

    TestServer answer(String path, int code, byte[] body, String location) {
        server.createContext(path, exchange -> {
            // Handlers run on the server's own threads, hence the copy-on-write list.
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
            }
            // A length of -1 tells HttpServer that no body follows; empty bodies and HEAD replies
            // use it and nothing is written to the stream.
            boolean empty = body.length == 0 || exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders(code, empty ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!empty) {
                    out.write(body);
                }
            }
        });
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // Each round idles the main looper so that results posted from background threads are run,
        // then sleeps 20 ms to give those threads time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever was posted together with the change that made the condition
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
