package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import engine.app.crypto.Encryptor;

/**
 * Stand-in for the update server behind ApiClient: answers POST engine/supdatenew/checkupdate?engv=3
 * on 127.0.0.1. It decrypts the request's "data" with the app's Encryptor, looks each app's
 * package up in the catalogue (package = newest version) and returns the encrypted
 * AppVersionResponse {status, message, app_details: {package: newest}}; packages the catalogue
 * lacks are left out. Run: see README.
 */
public class UpdateServer {
    public static final String CATALOGUE = "stubs/server/catalogue.properties";
    private static UpdateServer local;

    private final Properties catalogue = new Properties();
    private int port;
    private HttpServer http;
    /** Packages asked about, in the order the requests came. */
    public final List<String> checked = Collections.synchronizedList(new ArrayList<>());

    public UpdateServer(int port, File catalogueFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(catalogueFile), StandardCharsets.UTF_8)) {
            catalogue.load(reader);
        }
        this.port = port;
        start();
    }

    /**
     * For tests: one server for this JVM on an ephemeral port, with the app's ApiClient pointed at
     * it, and Retrofit set to answer on the main thread as it does on Android (it tells Android by
     * the VM's name alone).
     */
    public static synchronized UpdateServer local() throws Exception {
        if (local == null) {
            local = new UpdateServer(0, new File(CATALOGUE));
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform", true, UpdateServer.class.getClassLoader());
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
        System.setProperty("supdate.api.url", local.url());
        return local;
    }

    /** Starts listening again, on the port it had. */
    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/engine/supdatenew/checkupdate", this::checkUpdate);
        http.start();
        port = http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/engine/";
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject body = new JsonObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod()) || !"engv=3".equals(exchange.getRequestURI().getQuery())) {
                throw new IllegalArgumentException("expected POST ?engv=3");
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String hex = JsonParser.parseString(text).getAsJsonObject().get("data").getAsString();
            JsonObject request = JsonParser.parseString(
                    new String(new Encryptor().decrypt(hex), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject details = new JsonObject();
            int updates = 0;
            for (JsonElement element : request.getAsJsonArray("app_details")) {
                JsonObject app = element.getAsJsonObject();
                String pkg = app.get("package_name").getAsString();
                String current = app.has("currentversion") ? app.get("currentversion").getAsString() : "";
                checked.add(pkg);
                String newest = catalogue.getProperty(pkg);
                if (newest != null) {
                    details.addProperty(pkg, newest);
                    if (!newest.equals(current)) updates++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "1");
            reply.addProperty("message", updates + " of " + details.size() + " known apps differ from the store");
            reply.add("app_details", details);
            body.addProperty("data", Encryptor.bytesToHex(new Encryptor().encrypt(reply.toString())));
        } catch (Exception e) {
            code = 400;
            body.addProperty("message", String.valueOf(e.getMessage()));
        }
        byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File catalogue = new File(args.length > 1 ? args[1] : CATALOGUE);
        UpdateServer server = new UpdateServer(port, catalogue);
        System.out.println("Update server at " + server.url() + " (run the app with -Dsupdate.api.url=" + server.url() + ")");
    }
}
