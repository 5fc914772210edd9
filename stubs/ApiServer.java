/*
 * Replacement for the two outside servers the app talks to, which can't be reached here: the
 * account API (accounts kept in memory) and the breach range API (answered from a short list of
 * breached passwords shipped below). JDK only:
 *
 *     java stubs/ApiServer.java [PORT [MINIMAL_APP_VERSION]]     (defaults: 8765 and 1)
 *
 * A trial registration from an app whose X-App-Version is below MINIMAL_APP_VERSION answers 490.
 * Answers are JSON objects; an error carries its text in "result_message".
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** Breached passwords and how often each was seen. */
    private static final Map<String, Integer> BREACHED = Map.of(
            "password", 9545824,
            "123456", 37359195,
            "qwerty", 10556095,
            "correcthorsebatterystaple", 384,
            "Tr0ub4dour&3horsestaple", 12);

    private record Account(String password, String salt, boolean trial) {
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int minimalVersion;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        minimalVersion = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/account/", ApiServer::account);
        server.createContext("/range/", ApiServer::range);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("API server on http://localhost:" + port + "/");
    }

    /**
     * The public range API this imitates answers any five-character hex prefix with a long list of
     * hash suffixes. This stub lists only the five passwords in BREACHED, so nearly every prefix
     * gets an empty 200 body. It also ignores the Add-Padding request header, which on the public
     * API adds padding lines with a count of 0.
     */
    private static void range(HttpExchange exchange) throws IOException {
        String prefix = exchange.getRequestURI().getPath().substring("/range/".length()).toUpperCase();
        StringBuilder lines = new StringBuilder();
        for (Map.Entry<String, Integer> entry : BREACHED.entrySet()) {
            String hash = sha1(entry.getKey());
            // A prefix of another length, or one with characters that are not hex, gets an empty
            // 200 here. The public API rejects a malformed prefix with 400.
            if (prefix.length() == 5 && hash.startsWith(prefix)) {
                lines.append(hash.substring(5)).append(':').append(entry.getValue()).append("\r\n");
            }
        }
        send(exchange, 200, lines.toString());
    }

    private static void account(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String email = field(body, "email");
        String password = field(body, "password");
        Account account = email == null ? null : ACCOUNTS.get(email);
        switch (exchange.getRequestURI().getPath()) {
            case "/account/check_email":
                send(exchange, 200, "{\"result\":" + (account == null) + "}");
                break;
            case "/account/register_trial":
                String version = exchange.getRequestHeaders().getFirst("X-App-Version");
                if (version == null || Integer.parseInt(version) < minimalVersion) {
                    send(exchange, 490, "{\"result_message\":\"Update the app to version " + minimalVersion
                            + " or newer to start a trial.\",\"minimal_version\":" + minimalVersion + "}");
                    break;
                }
                // A trial registers the account as below.
            case "/account/register":
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                        || password == null || password.isEmpty()) {
                    error(exchange, 400, "An email and a password are required.");
                } else if (ACCOUNTS.putIfAbsent(email, new Account(password, randomHex(),
                        exchange.getRequestURI().getPath().endsWith("trial"))) != null) {
                    error(exchange, 400, "This email is already registered.");
                } else {
                    send(exchange, 201, "{\"result_message\":\"Account created.\"}");
                }
                break;
            case "/account/login":
                if (account == null || !account.password().equals(password)) {
                    error(exchange, 401, "Wrong email or password.");
                } else {
                    String token = randomHex();
                    TOKENS.put(token, email);
                    send(exchange, 200, "{\"token\":\"" + token + "\",\"salt\":\"" + account.salt()
                            + "\",\"is_trial\":" + account.trial() + "}");
                }
                break;
            case "/account/change_password":
                String owner = TOKENS.get(String.valueOf(field(body, "token")));
                Account signedIn = owner == null ? null : ACCOUNTS.get(owner);
                String newPassword = field(body, "new_password");
                if (signedIn == null) {
                    error(exchange, 401, "Sign in first.");
                } else if (!signedIn.password().equals(field(body, "current_password"))) {
                    error(exchange, 400, "The current password is wrong.");
                } else if (newPassword == null || newPassword.isEmpty()) {
                    error(exchange, 422, "The new password is empty.");
                } else {
                    ACCOUNTS.put(owner, new Account(newPassword, signedIn.salt(), signedIn.trial()));
                    send(exchange, 200, "{\"result_message\":\"Password changed.\"}");
                }
                break;
            default:
                error(exchange, 404, "No such call.");
        }
    }

    /** The string value of a field of a JSON object, unescaped, or null. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"").matcher(json);
        if (!matcher.find()) {
            return null;
        }
        String raw = matcher.group(1);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c != '\\') {
                value.append(c);
                continue;
            }
            c = raw.charAt(++i);
            switch (c) {
                case 'u' -> {
                    value.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16));
                    i += 4;
                }
                case 'n' -> value.append('\n');
                case 't' -> value.append('\t');
                case 'r' -> value.append('\r');
                case 'b' -> value.append('\b');
                case 'f' -> value.append('\f');
                default -> value.append(c);
            }
        }
        return value.toString();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, code, "{\"result_message\":\"" + message + "\"}");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().withUpperCase().formatHex(
                    MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
