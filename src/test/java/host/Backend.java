package host;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part for the app's backend: tests whose jobs talk to the Parse server call
 * {@link #ensureStarted()}. It reuses a server that already answers at the app's setting
 * (res/values/backend.xml); else it runs stubs/parse/start.sh once for this JVM and
 * stubs/parse/stop.sh when the JVM ends. {@link #master} is the operator's part: the server's REST
 * API with the master key that start.sh made (target/parse/master.key).
 */
public final class Backend {
    private static boolean checked;

    private Backend() {
    }

    public static synchronized void ensureStarted() throws Exception {
        if (checked) {
            return;
        }
        String health = serverUrl() + "health";
        if (!answers(health)) {
            run("stubs/parse/start.sh");
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    run("stubs/parse/stop.sh");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }));
            if (!answers(health)) {
                throw new IllegalStateException("the Parse backend did not start: " + health);
            }
        }
        checked = true;
    }

    /** Sends a REST request with the master key; returns the answer's body. */
    public static String master(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", setting("parse_application_id"));
        c.setRequestProperty("X-Parse-Master-Key", new String(Files.readAllBytes(
                new File("target/parse/master.key").toPath()), StandardCharsets.UTF_8).trim());
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() >= 300) {
            throw new IllegalStateException(method + " " + path + ": HTTP " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String serverUrl() throws Exception {
        return setting("parse_server_url");
    }

    private static String setting(String name) throws Exception {
        String settings = new String(Files.readAllBytes(
                new File("src/main/res/values/backend.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*>([^<]*)<").matcher(settings);
        if (!m.find()) {
            throw new IllegalStateException(name + " missing in backend.xml");
        }
        return m.group(1);
    }

    private static boolean answers(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    private static void run(String script) throws Exception {
        // Not the test JVM's stdin: surefire talks to it there, and node would make it non-blocking.
        Process p = new ProcessBuilder("bash", script).inheritIO().redirectInput(new File("/dev/null")).start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException(script + " failed");
        }
    }
}
