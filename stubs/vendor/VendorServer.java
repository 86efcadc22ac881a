/*
 * Stand-in for the vendor's servers, which can't be reached from here: the secure site (signup.php, login.php,
 * account.php, set_password.php and the licence check monesafe_auth.php), the problem-report receiver errlog.php,
 * the news feed and the blank page. Start it with
 *     java stubs/vendor/VendorServer.java PORT DATA_DIR
 * and start the program with -Dmonesafe.standin=http://localhost:PORT so that it talks to this server.
 * The accounts it holds are kept in DATA_DIR/accounts.txt, the reports it receives in DATA_DIR/reports/, and the
 * news items it serves are read from DATA_DIR/news.txt (one "title<TAB>link" per line).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VendorServer {
    private final Path dir;
    /** e-mail -> {password, question, answer}; a null password means signed up, no password yet. */
    private final Map<String, String[]> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    VendorServer(Path dir) throws IOException {
        this.dir = dir;
        Files.createDirectories(dir.resolve("reports"));
        Path file = dir.resolve("accounts.txt");
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", -1);
                if (f.length == 4) {
                    accounts.put(f[0], new String[] { f[1].isEmpty() ? null : f[1], f[2], f[3] });
                }
            }
        }
    }

    private synchronized void save() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String[]> e : accounts.entrySet()) {
            String[] a = e.getValue();
            sb.append(e.getKey()).append('\t').append(a[0] == null ? "" : a[0]).append('\t')
              .append(a[1]).append('\t').append(a[2]).append('\n');
        }
        Files.write(dir.resolve("accounts.txt"), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void page(HttpExchange ex, String title, String message) throws IOException {
        send(ex, 200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                + message + "</p></body></html>");
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private String newSession(String email) {
        String session = Long.toHexString(random.nextLong());
        sessions.put(session, email);
        return session;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        Map<String, String> post = form(new String(path.endsWith("errlog.php") ? new byte[0] : body(ex), StandardCharsets.UTF_8));
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        if (path.endsWith("/signup.php")) {
            String email = post.get("email_address");
            if (!"true".equals(post.get("agreed")) || email == null || email.isEmpty()) {
                page(ex, "Sign Up", "Please agree to the licence and enter your e-mail address.");
                return;
            }
            accounts.putIfAbsent(email, new String[] { null, "", "" });
            save();
            redirect(ex, "welcome.php");
        } else if (path.endsWith("/login.php")) {
            String email = post.get("email_address");
            String[] account = email == null ? null : accounts.get(email);
            String password = post.get("password");
            if (account != null && (account[0] == null || account[0].equals(password))) {
                redirect(ex, "account.php?session=" + newSession(email));
            } else {
                page(ex, "Log In", "The e-mail address or the password is not correct.");
            }
        } else if (path.endsWith("/set_password.php")) {
            String email = post.get("email_address");
            String[] account = email == null ? null : accounts.get(email);
            String current = post.get("password_current");
            String password = post.get("password_new");
            if (account != null && email.equals(sessions.get(query.get("session")))
                    && (account[0] == null || account[0].equals(current))
                    && password != null && !password.isEmpty() && password.equals(post.get("password_confirmation"))) {
                accounts.put(email, new String[] { password, post.getOrDefault("reset_question", ""),
                        post.getOrDefault("reset_answer", "") });
                save();
                redirect(ex, "account.php?session=" + query.get("session"));
            } else {
                page(ex, "Change Password", "The password was not changed.");
            }
        } else if (path.endsWith("/account.php") || path.endsWith("/welcome.php")) {
            String email = sessions.get(query.get("session"));
            page(ex, "Your Account", email == null ? "Welcome." : "Logged in as " + email + ".");
        } else if (path.endsWith("/monesafe_auth.php")) {
            // The licence check: this stand-in never registers anyone.
            send(ex, 200, "text/plain", "NOT_REGISTERED");
        } else if (path.endsWith("/errlog.php")) {
            receiveReport(ex);
        } else if (path.endsWith("/news.xml")) {
            StringBuilder feed = new StringBuilder("<?xml version=\"1.0\"?>\n<rss><channel><title>News</title>\n");
            Path news = dir.resolve("news.txt");
            if (Files.exists(news)) {
                for (String line : Files.readAllLines(news, StandardCharsets.UTF_8)) {
                    String[] f = line.split("\t");
                    if (f.length == 2) {
                        feed.append("<item><title>").append(escape(f[0])).append("</title><link>")
                            .append(escape(f[1])).append("</link></item>\n");
                    }
                }
            }
            send(ex, 200, "text/xml", feed.append("</channel></rss>\n").toString());
        } else if (path.endsWith("/blank.html")) {
            send(ex, 200, "text/html", "<html><head><title></title></head><body></body></html>");
        } else {
            send(ex, 404, "text/plain", "Not found");
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Keeps each part of the multipart report (e-mail, description, the zipped log) in its own file. */
    private void receiveReport(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            send(ex, 400, "text/plain", "Not a multipart report");
            return;
        }
        byte[] data = body(ex);
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Path report = dir.resolve("reports").resolve("report-" + System.currentTimeMillis());
        Files.createDirectories(report);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i + boundary.length <= data.length; i++) {
            boolean match = true;
            for (int j = 0; j < boundary.length && match; j++) {
                match = data[i + j] == boundary[j];
            }
            if (match) {
                marks.add(i);
            }
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + boundary.length + 2;
            int end = marks.get(m + 1) - 2;
            String part = new String(data, start, end - start, StandardCharsets.ISO_8859_1);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int n = headers.indexOf("name=\"");
            String name = n < 0 ? "part" + m : headers.substring(n + 6, headers.indexOf('"', n + 6));
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(data, start + headerEnd + 4, end - start - headerEnd - 4);
            Files.write(report.resolve(name.equals("monerrlog") ? "monerrlog.zip" : name + ".txt"), content.toByteArray());
        }
        send(ex, 200, "text/html", "<html><body>Thank you.</body></html>");
        System.out.println("report kept in " + report);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        VendorServer server = new VendorServer(Paths.get(args[1]));
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", ex -> {
            try {
                server.handle(ex);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                ex.close();
            }
        });
        http.start();
        System.out.println("vendor stand-in on http://localhost:" + port + "/");
    }
}
