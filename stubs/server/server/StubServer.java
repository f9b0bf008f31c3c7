// The replacement for the app's REST server (/api/) and for the Correios CEP service (/correios/),
// in-memory, for running the app here. It starts from the seed data in stubs/server/seed.json
// (or the file named by the system property stub.seed) and keeps everything else - users, session
// tokens, codes, reservations - in memory, so every start begins empty. Its "e-mail" is the console:
// each mail is printed as "[mail] para <address>: <text>" and kept for lastMailTo / lastCodeFor.
// Built on the JDK's com.sun.net.httpserver and Gson only.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    /** One request as the handlers see it. */
    private static final class Call {
        final List<String> args = new ArrayList<>(); // the path segments matched by "*"
        final Map<String, String> query;
        final byte[] raw;
        int user; // the token's user, on authenticated routes

        Call(Map<String, String> query, byte[] raw) {
            this.query = query;
            this.raw = raw;
        }

        String arg(int i) { return args.get(i); }

        JsonObject body() {
            try {
                JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                if (e != null && e.isJsonObject()) return e.getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                // falls through
            }
            throw new Backend.ApiError(400, "Requisição inválida: o corpo deve ser um objeto JSON!");
        }
    }

    private interface Handler { JsonObject handle(Call c); }

    private record Route(String method, String[] pattern, boolean auth, Handler handler) {
        Route(String method, String pattern, boolean auth, Handler handler) {
            this(method, pattern.split("/"), auth, handler);
        }

        boolean matches(List<String> segments, List<String> args) {
            if (segments.size() != pattern.length) return false;
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].equals("*")) args.add(segments.get(i));
                else if (!pattern[i].equals(segments.get(i))) return false;
            }
            return true;
        }
    }

    private final Backend backend;
    private final List<Route> routes;
    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;

    private StubServer(int port) throws IOException {
        this.port = port;
        this.backend = Backend.fromSeedFile(GSON);
        Backend b = backend;
        this.routes = List.of(
                new Route("POST", "api/login", false, c -> b.login(c.body())),
                new Route("POST", "api/login/facebook", false, c -> b.loginFacebook(c.body())),
                new Route("POST", "api/usuarios", false, c -> b.signUp(c.body())),
                new Route("GET", "api/usuarios/confirmacao/*", false, c -> b.confirmSignUp(c.arg(0), c.query.get("idOneSignal"))),
                new Route("POST", "api/senha/esqueci", false, c -> b.forgotPassword(c.body())),
                new Route("POST", "api/senha/nova", false, c -> b.newPassword(c.body())),
                new Route("PUT", "api/usuarios/foto", true, c -> b.updatePhoto(c.user, c.body())),
                new Route("PUT", "api/usuarios/*", true, c -> b.updateProfile(c.user, c.arg(0), c.body())),
                new Route("GET", "api/servicos", true, c -> b.services()),
                new Route("GET", "api/servicos/*/unidades/*/profissionais", true, c -> b.professionals(c.arg(0), c.arg(1))),
                new Route("GET", "api/servicos/*/unidades/*/profissionais/*/agenda", true,
                        c -> b.agenda(c.arg(0), c.arg(1), c.arg(2), c.query.get("data"))),
                new Route("POST", "api/agendamentos", true, c -> b.createReservation(c.user, c.body())),
                new Route("GET", "api/agendamentos", true, c -> b.listReservations(c.user)),
                new Route("DELETE", "api/agendamentos/*", true, c -> b.deleteReservation(c.user, c.arg(0))),
                new Route("GET", "correios/cep/*", false, c -> b.cep(c.arg(0))));
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server-" + port);
            t.setDaemon(true);
            return t;
        });
        this.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Runs the server on port 8089 (or args[0]) until the process is killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Servidor substituto ouvindo em http://localhost:" + port + "/api/ e http://localhost:" + port
                + "/correios/ (Ctrl+C para parar)");
    }

    /** Binds localhost:port with fresh state from the seed and returns the running server. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("Não foi possível abrir a porta " + port, e);
        }
    }

    /** Stops at once and frees the port. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The text of the last mail sent to that address, or null. */
    public String lastMailTo(String email) {
        synchronized (backend) {
            return backend.lastMailTo(email);
        }
    }

    /** The last code (sign-up confirmation or password reset) mailed to that address, or null. */
    public String lastCodeFor(String email) {
        synchronized (backend) {
            return backend.lastCodeFor(email);
        }
    }

    private void handle(HttpExchange ex) {
        int status;
        JsonObject answer;
        String method = ex.getRequestMethod().toUpperCase(java.util.Locale.ROOT);
        try {
            Call call = new Call(query(ex.getRequestURI().getRawQuery()), ex.getRequestBody().readAllBytes());
            List<String> segments = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) if (!s.isEmpty()) segments.add(decode(s, true));
            Route route = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                List<String> args = new ArrayList<>();
                if (!r.matches(segments, args)) continue;
                pathKnown = true;
                if (r.method.equals(method)) {
                    route = r;
                    call.args.addAll(args);
                    break;
                }
            }
            if (route == null) {
                throw pathKnown ? new Backend.ApiError(405, "Método não permitido!")
                        : new Backend.ApiError(404, "Recurso não encontrado!");
            }
            synchronized (backend) {
                if (route.auth) {
                    Integer user = backend.userForToken(ex.getRequestHeaders().getFirst("token"));
                    if (user == null) throw new Backend.ApiError(401, "Token inválido!");
                    call.user = user;
                }
                answer = route.handler.handle(call);
            }
            status = 200;
        } catch (Backend.ApiError e) {
            status = e.status;
            answer = Backend.message(e.getMessage());
        } catch (RuntimeException | IOException e) {
            status = 500;
            answer = Backend.message("Erro interno: " + e);
            e.printStackTrace();
        }
        System.out.println("[http] " + method + " " + ex.getRequestURI() + " -> " + status);
        try {
            byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", JSON_TYPE);
            ex.sendResponseHeaders(status, method.equals("HEAD") ? -1 : out.length);
            if (!method.equals("HEAD")) ex.getResponseBody().write(out);
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            out.putIfAbsent(decode(k, false), eq < 0 ? "" : decode(pair.substring(eq + 1), false));
        }
        return out;
    }

    /** URL-decodes; in a path '+' stays '+', in a query it is a space. Bad escapes are kept as they are. */
    private static String decode(String s, boolean path) {
        try {
            return URLDecoder.decode(path ? s.replace("+", "%2B") : s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
