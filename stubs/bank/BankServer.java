/*
 * Stand-in for a bank's website, to add, update and read a site from the program without a real bank. It serves
 * the accounts and transactions of a small data file:
 *     java stubs/bank/BankServer.java PORT DATA_FILE
 * The program reaches it at http://localhost:PORT/ (typed into the Add Website wizard). Data file lines:
 *     login USER PASSWORD
 *     account NAME;NUMBER;BALANCE;CREDIT LINE;PAYMENT DUE DATE (MM/DD/YYYY);PAYMENT DUE
 *     transaction DATE (MM/DD/YYYY);DESCRIPTION;AMOUNT      (belongs to the account above it)
 * Empty fields are left out of the pages.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BankServer {
    static class Account {
        String[] fields;
        List<String[]> transactions = new ArrayList<>();
    }

    private String user;
    private String password;
    private final List<Account> accounts = new ArrayList<>();
    private final Set<String> sessions = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    BankServer(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split(" ", 2);
            if (f[0].equals("login")) {
                String[] login = f[1].split(" ");
                user = login[0];
                password = login[1];
            } else if (f[0].equals("account")) {
                Account a = new Account();
                a.fields = f[1].split(";", -1);
                accounts.add(a);
            } else if (f[0].equals("transaction")) {
                accounts.get(accounts.size() - 1).transactions.add(f[1].split(";", -1));
            }
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange ex, String html) throws IOException {
        byte[] data = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body><h1>Example Bank</h1>" + body + "</body></html>";
    }

    private boolean signedIn(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("BANKSESSION") && sessions.contains(kv[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    private String loginPage(String message) {
        return page("Sign In", (message == null ? "" : "<p><b>" + message + "</b></p>")
            + "<script>document.write('<p>Please sign in to see your accounts.</p>');</script>"
            + "<form name=\"signin\" method=\"post\" action=\"/signin\">"
            + "User ID: <input type=\"text\" name=\"userid\"><br>"
            + "Password: <input type=\"password\" name=\"password\"><br>"
            + "<input type=\"button\" value=\"Sign In\" onclick=\"document.signin.submit()\">"
            + "</form>");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        if (path.equals("/")) {
            send(ex, page("Welcome", "<p>Online banking.</p><a href=\"/login.html\">Sign In</a>"));
        } else if (path.equals("/login.html")) {
            send(ex, loginPage(null));
        } else if (path.equals("/signin")) {
            Map<String, String> post = form(body);
            System.out.println("  sign-in as " + post.get("userid") + (password.equals(post.get("password")) ? "" : " with a wrong password"));
            if (user.equals(post.get("userid")) && password.equals(post.get("password"))) {
                String session = Long.toHexString(random.nextLong());
                sessions.add(session);
                ex.getResponseHeaders().add("Set-Cookie", "BANKSESSION=" + session + "; Path=/");
                redirect(ex, "/accounts");
            } else {
                send(ex, loginPage("The user ID or password is not correct."));
            }
        } else if (!signedIn(ex)) {
            redirect(ex, "/login.html");
        } else if (path.equals("/accounts")) {
            StringBuilder sb = new StringBuilder("<h2>Account Summary</h2><table border=\"1\">"
                + "<tr><th>Account Name</th><th>Account Number</th><th>Balance</th><th>Credit Limit</th><th>Available Credit</th>"
                + "<th>Payment Due Date</th><th>Minimum Payment</th><th>Activity</th></tr>");
            for (int i = 0; i < accounts.size(); i++) {
                String[] f = accounts.get(i).fields;
                sb.append("<tr><td><a href=\"/statement?acct=").append(i).append("\">").append(f[0]).append("</a></td><td>")
                  .append(f[1]).append("</td><td>$").append(f[2]).append("</td><td>")
                  .append(f[3].isEmpty() ? "" : "$" + f[3]).append("</td><td>")
                  .append(f[3].isEmpty() ? "" : String.format("$%.2f", Double.parseDouble(f[3]) + Math.min(0, Double.parseDouble(f[2]))))
                  .append("</td><td>").append(f[4]).append("</td><td>")
                  .append(f[5].isEmpty() ? "" : "$" + f[5]).append("</td><td><a href=\"/statement?acct=").append(i)
                  .append("\">View Statement</a></td></tr>");
            }
            sb.append("</table><p><a href=\"/signoff\">Sign Off</a></p>");
            send(ex, page("Account Summary", sb.toString()));
        } else if (path.equals("/statement")) {
            // The statement is served inside a frame set: a menu frame and the statement itself.
            String acct = query.getOrDefault("acct", "0");
            send(ex, "<html><head><title>Statement</title></head><frameset rows=\"60,*\">"
                + "<frame name=\"menu\" src=\"/menu\"><frame name=\"main\" src=\"/statement_body?acct=" + acct
                + "\"></frameset></html>");
        } else if (path.equals("/menu")) {
            send(ex, page("Menu", "<a href=\"/accounts\" target=\"_top\">Accounts</a> <a href=\"/signoff\" target=\"_top\">Sign Off</a>"));
        } else if (path.equals("/statement_body")) {
            send(ex, statement(query));
        } else if (path.equals("/signoff")) {
            send(ex, page("Signed Off", "<p>You have signed off.</p><a href=\"/login.html\">Sign In</a>"));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    private String statement(Map<String, String> query) {
        int index = Integer.parseInt(query.getOrDefault("acct", "0"));
        Account account = accounts.get(index);
        Date from = parse(query.get("from"));
        Date to = parse(query.get("to"));
        StringBuilder sb = new StringBuilder("<h2>Statement: ").append(account.fields[0]).append("</h2>")
            .append("<form name=\"period\" method=\"get\" action=\"/statement_body\">")
            .append("<input type=\"hidden\" name=\"acct\" value=\"").append(index).append("\">")
            .append("From: <input type=\"text\" name=\"from\" value=\"").append(query.getOrDefault("from", "")).append("\"> ")
            .append("To: <input type=\"text\" name=\"to\" value=\"").append(query.getOrDefault("to", "")).append("\"> ")
            .append("<input type=\"submit\" value=\"Go\"></form>")
            .append("<table border=\"1\"><tr><th>Date</th><th>Description</th><th>Amount</th></tr>");
        for (String[] t : account.transactions) {
            Date date = parse(t[0]);
            if ((from != null && date.before(from)) || (to != null && date.after(to))) {
                continue;
            }
            String amount = t[2].startsWith("-") ? "-$" + t[2].substring(1) : "$" + t[2];
            sb.append("<tr><td>").append(t[0]).append("</td><td>").append(t[1]).append("</td><td>")
              .append(amount).append("</td></tr>");
        }
        return page("Statement", sb.append("</table><p><a href=\"/accounts\" target=\"_top\">Back to Accounts</a></p>").toString());
    }

    private Date parse(String text) {
        try {
            return text == null || text.isEmpty() ? null : dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        BankServer bank = new BankServer(args[1]);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", ex -> {
            try {
                bank.handle(ex);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                ex.close();
            }
        });
        http.start();
        System.out.println("bank stand-in on http://localhost:" + port + "/");
    }
}
