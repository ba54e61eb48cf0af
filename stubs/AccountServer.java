/*
 * Stand-in for the game's account server, which is not part of this SDK and is not rebuilt here.
 * A small HTTP server on the JDK's com.sun.net.httpserver with the accounts in memory, answering
 * LoginManager's form POSTs (/login, /quickLogin, /register, /changePassword, /sendAuthCode,
 * /bindMobile) with JSON {"code":0 or 1, "msg", "account", "passwd"}. An SMS code is printed to
 * standard output instead of being sent.
 *
 * Start: java stubs/AccountServer.java [port]   (default 18080, the port in account_server_url)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AccountServer implements HttpHandler {
    /** account -> password */
    public final Map accounts = new HashMap();
    /** phone -> the last code sent to it */
    public final Map codes = new HashMap();
    /** account -> bound phone */
    final Map phones = new HashMap();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new AccountServer().start(port);
        System.out.println("account server stand-in on 127.0.0.1:" + port);
    }

    public AccountServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map form = parseForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String answer(String action, Map form) {
        String account = (String) form.get("account");
        String passwd = (String) form.get("passwd");
        if ("register".equals(action)) {
            if (empty(account) || empty(passwd)) {
                return fail("账号和密码不能为空");
            }
            if (accounts.containsKey(account)) {
                return fail("账号已存在");
            }
            accounts.put(account, passwd);
            return user(account);
        } else if ("login".equals(action)) {
            if (!accounts.containsKey(account)) {
                return fail("账号不存在");
            }
            if (!accounts.get(account).equals(passwd)) {
                return fail("密码错误");
            }
            return user(account);
        } else if ("quickLogin".equals(action)) {
            String guest;
            do {
                guest = "guest" + (100000 + random.nextInt(900000));
            } while (accounts.containsKey(guest));
            accounts.put(guest, digits(8));
            return user(guest);
        } else if ("changePassword".equals(action)) {
            String newPasswd = (String) form.get("newPasswd");
            if (!accounts.containsKey(account)) {
                return fail("账号不存在");
            }
            if (!accounts.get(account).equals(form.get("oldPasswd"))) {
                return fail("原密码错误");
            }
            if (empty(newPasswd)) {
                return fail("新密码不能为空");
            }
            accounts.put(account, newPasswd);
            return user(account);
        } else if ("sendAuthCode".equals(action)) {
            String phone = (String) form.get("phone");
            if (null == phone || !phone.matches("1[0-9]{10}")) {
                return fail("手机号格式不正确");
            }
            String code = digits(6);
            codes.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return "{\"code\":0,\"msg\":\"验证码已发送\"}";
        } else if ("bindMobile".equals(action)) {
            String phone = (String) form.get("phone");
            if (!accounts.containsKey(account) || !accounts.get(account).equals(passwd)) {
                return fail("账号或密码错误");
            }
            if (null == codes.get(phone) || !codes.get(phone).equals(form.get("code"))) {
                return fail("验证码错误");
            }
            codes.remove(phone);
            phones.put(account, phone);
            return user(account);
        }
        return fail("未知请求");
    }

    private String user(String account) {
        return "{\"code\":0,\"msg\":\"成功\",\"account\":" + quote(account) + ",\"passwd\":" + quote((String) accounts.get(account)) + "}";
    }

    private static String fail(String msg) {
        return "{\"code\":1,\"msg\":" + quote(msg) + "}";
    }

    private static boolean empty(String s) {
        return null == s || s.length() == 0;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static Map parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        Map form = new HashMap();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
