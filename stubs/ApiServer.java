// Stand-in for the app's server (https://www.app-host.example/api/...), which cannot be had here.
// Run from the project root as root (port 443): java stubs/ApiServer.java
// Accounts ("mobile password" lines) come from stubs/accounts.txt; changes stay in memory. An SMS
// code is "sent" by printing "mobile code".

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    // The id and secret that the app signs its requests with (APIRequestParams).
    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_SECRET = "YOUR_APP_SECRET";
    static final int TOKEN_EXPIRED = 100004;

    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, String> codes = new HashMap<>();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/accounts.txt"))) {
            String[] account = line.trim().split("\\s+");
            if (account.length == 2) {
                passwords.put(account[0], account[1]);
            }
        }
        KeyStore keyStore = KeyStore.getInstance(new File("stubs/server.p12"), "changeit".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", ApiServer::handle);
        server.start();
        System.out.println("listening on https://127.0.0.1:443");
    }

    static void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(exchange.getRequestURI().getPath(), form(exchange)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String path, Map<String, String> form) {
        String token = form.get("access_token");
        String sign = md5(APP_ID + form.get("timestamp") + APP_SECRET + (token == null ? "" : token));
        if (!sign.equalsIgnoreCase(String.valueOf(form.get("sign")))) {
            return result(1, 100001, "签名错误");
        }
        if (token != null && !tokens.containsKey(token)) {
            return result(1, TOKEN_EXPIRED, "身份已过期");
        }
        String mobile = form.get("mobile");
        String password = form.get("password");
        switch (path) {
            case "/api/user/login":
                if (password == null || !password.equals(passwords.get(mobile))) {
                    return result(1, 100002, "手机号或密码错误");
                }
                String newToken = UUID.randomUUID().toString().replace("-", "");
                tokens.put(newToken, mobile);
                return "{\"status\":0,\"errcode\":0,\"errmsg\":\"\",\"data\":{\"access_token\":\"" + newToken + "\"}}";
            case "/api/sms/send":
                if (!passwords.containsKey(mobile)) {
                    return result(1, 100003, "手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println(mobile + " " + code);
                return result(0, 0, "");
            case "/api/user/rememberpwd":
                String sent = codes.get(mobile);
                if (sent == null || !sent.equals(form.get("code"))) {
                    return result(1, 100005, "验证码错误");
                }
                if (!isNewPassword(password, form.get("confirm_password"))) {
                    return result(1, 100006, "密码不一致");
                }
                codes.remove(mobile);
                passwords.put(mobile, password);
                tokens.values().removeIf(mobile::equals);
                return result(0, 0, "");
            case "/api/user/modifypwd":
                if (token == null) {
                    return result(1, TOKEN_EXPIRED, "请先登录");
                }
                if (!isNewPassword(password, form.get("confirm_password"))) {
                    return result(1, 100006, "密码不一致");
                }
                passwords.put(tokens.get(token), password);
                return result(0, 0, "");
            default:
                return result(1, 404, "没有这个接口");
        }
    }

    static boolean isNewPassword(String password, String confirm) {
        return password != null && !password.isEmpty() && password.equals(confirm);
    }

    static String result(int status, int errcode, String errmsg) {
        return "{\"status\":" + status + ",\"errcode\":" + errcode + ",\"errmsg\":\"" + errmsg + "\"}";
    }

    /** The fields of an x-www-form-urlencoded body. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String part : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
