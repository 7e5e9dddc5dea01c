// Stand-in for the Speakgot voice service: its REST API under /api/spigot/ over HTTPS, its Socket.IO server,
// and the website's side, driven by the console's "site" commands. It prints what it receives as "[voice] ...".
// It makes a self-signed localhost certificate with keytool and points the plug-in's settings at itself.
package stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceService {

    private static final String PASSWORD = "speakgot";

    /** The plug-in version it asks for, as MAIN.SUB.BUILD. */
    public volatile String version = System.getProperty("voice.version", "0.1.4");
    /** What it received, as printed. */
    public final List<String> received = new CopyOnWriteArrayList<String>();
    private final Set<String> hostnames;
    private final Map<String, Set<String>> askedByToken = new ConcurrentHashMap<String, Set<String>>();
    private final Map<String, String> lastMove = new ConcurrentHashMap<String, String>();
    private volatile SocketIOClient server;
    private volatile String serverToken;
    private volatile long balance;

    /** Serves REST and Socket.IO on free localhost ports, and knows these server hostnames. */
    public VoiceService(String... hostnames) throws Exception {
        this.hostnames = new HashSet<String>(Arrays.asList(hostnames));
        File store = new File("target/voice-service.p12");
        if (!store.exists())
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "localhost",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "3650",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASSWORD).inheritIO().start().waitFor();
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        // the trustStore property serves the socket client; HttpsURLConnection gets the trust directly, since
        // Maven's own downloads in this JVM may have fixed its default trust before this
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsServer rest = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        rest.setHttpsConfigurator(new HttpsConfigurator(ssl));
        rest.createContext("/api/spigot/", this::handle);
        rest.start();
        System.setProperty("speakgot.api", "https://localhost:" + rest.getAddress().getPort() + "/api/spigot/");

        Configuration config = new Configuration();
        config.setHostname("localhost");
        try (ServerSocket free = new ServerSocket(0)) {
            config.setPort(free.getLocalPort());
        }
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStore(new FileInputStream(store));
        config.setKeyStorePassword(PASSWORD);
        SocketIOServer io = new SocketIOServer(config);
        io.addEventListener("server-join", String.class, (client, data, ack) -> {
            serverToken = new JSONObject(data).getString("token");
            server = client;
            log("server-join " + serverToken);
        });
        io.addEventListener("server-onmove", Map.class, (client, data, ack) -> {
            String move = data.get("pseudo") + " " + new JSONObject((Map<?, ?>) data.get("data"));
            if (!move.equals(lastMove.put((String) data.get("pseudo"), move)))
                log("server-onmove " + move);
        });
        io.addEventListener("server-player-logout", Map.class, (client, data, ack) -> log("server-player-logout " + data.get("pseudo")));
        io.start();
        System.setProperty("speakgot.socket", "https://localhost:" + config.getPort());
    }

    private void log(String line) {
        received.add(line);
        System.out.println("[voice] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath().substring("/api/spigot/".length());
        JSONObject in = exchange.getRequestMethod().equals("POST") ? new JSONObject(new JSONTokener(exchange.getRequestBody())) : new JSONObject();
        JSONObject out = new JSONObject();
        if (route.equals("version")) {
            String[] numbers = version.split("\\.");
            out.put("MAIN_VERSION", Integer.parseInt(numbers[0])).put("SUB_VERSION", Integer.parseInt(numbers[1])).put("BUILD_VERSION", Integer.parseInt(numbers[2]));
        } else if (route.equals("login")) {
            boolean known = hostnames.contains(in.optString("hostname"));
            out.put("result", known);
            if (known) {
                String token = UUID.randomUUID().toString();
                askedByToken.put(token, ConcurrentHashMap.<String>newKeySet());
                out.put("token", token).put("serverTime", balance);
            }
        } else if (route.equals("playerAuth")) {
            Set<String> asked = askedByToken.get(in.optString("token"));
            out.put("result", asked != null && asked.add(in.optString("pseudo")));
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        log(route + " " + in.optString("hostname", in.optString("pseudo")) + " -> " + out);
        byte[] body = (out + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(body);
        }
    }

    /** The website's side: site login|logout NAME, site order NAME MS, site win MS, site use MS, site drop. */
    public void site(String... words) {
        switch (words[1]) {
            case "login":
                Set<String> asked = serverToken == null ? null : askedByToken.get(serverToken);
                if (asked != null && asked.contains(words[2]))
                    emit("user-join", words[2]);
                else
                    System.out.println("[voice] " + words[2] + " has not asked for a link with /speakgot");
                break;
            case "logout":
                emit("user-quite", words[2]);
                break;
            case "order":
                balance += Long.parseLong(words[3]);
                Map<String, String> order = time();
                order.put("time", words[3]);
                order.put("player", words[2]);
                emit("order-update-time", order);
                break;
            case "win":
                balance += Long.parseLong(words[2]);
                emit("mobile-win-time", time());
                break;
            case "use":
                balance -= Long.parseLong(words[2]);
                emit("user-update-time", time());
                break;
            case "drop":
                server.disconnect();
                break;
            default:
                System.out.println("[voice] site login|logout NAME, site order NAME MS, site win MS, site use MS, site drop");
        }
    }

    private Map<String, String> time() {
        return new HashMap<String, String>(Collections.singletonMap("serverTime", String.valueOf(balance)));
    }

    private void emit(String event, Object data) {
        server.sendEvent(event, data);
        System.out.println("[voice] sent " + event + " " + data);
    }
}
