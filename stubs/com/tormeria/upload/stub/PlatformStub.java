/*
 * Stand-in for the remote platforms that upload-front calls (Beijing, Hebei, Jiangxi, Hunan and its
 * digest service, Henan, the Jiangxi doctor service), for running and testing on one machine.
 * Not the platforms' code: each part is written from what the service sends and reads.
 * It accepts one set of demo credentials: id "demo", secret "demo-secret", SM4 key DEMO_SM4_KEY.
 * Start: PlatformStub [port] (REST on port, default 9000; Henan's SOAP service on port + 1).
 */
package com.tormeria.upload.stub;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tormeria.upload.business.Constant.HuNanConstants;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.ws.Endpoint;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.LoggerFactory;
import org.springframework.util.DigestUtils;

/**
 * Serves each platform's token and upload calls under its own path prefix on a local HTTP server,
 * plus a JAX-WS endpoint one port up. handle wraps every handler: it reads the body once into an
 * Exchange, writes the returned value as JSON and always answers status 200, putting a thrown
 * exception's text under error. Tokens from the Beijing, Hebei and Jiangxi token paths share one
 * set that is never emptied, so each is accepted by all three upload checks. Jiangxi parses the
 * body and computes its MD5 sign before checking the token, so a body it cannot parse gives an
 * error reply first.
 */
public class PlatformStub {

    public static final String DEMO_ID = "demo";
    public static final String DEMO_SECRET = "demo-secret";
    public static final String DEMO_SM4_KEY = "0123456789abcdeffedcba9876543210";

    /** Records that the Jiangxi notify path received, newest last. */
    public static final List<String> NOTIFIED = new CopyOnWriteArrayList<>();

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        start(port);
        System.out.println("Platform stand-in: http://localhost:" + port + ", Henan WSDL http://localhost:" + (port + 1) + "/henan?wsdl");
    }

    public static void start(int port) throws IOException {
        ((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/bj/", handle(PlatformStub::beijing));
        server.createContext("/hb/", handle(PlatformStub::hebei));
        server.createContext("/jx/", handle(PlatformStub::jiangxi));
        server.createContext("/hn/digest", handle(PlatformStub::hunanDigest));
        server.createContext("/hn/", handle(PlatformStub::hunan));
        server.createContext("/Satisfaction/Doctor", handle(ex -> doctor(ex, PlatformStub::doctorSignText)));
        server.createContext("/Complaint/Doctor", handle(ex -> doctor(ex, PlatformStub::doctorSignText)));
        server.createContext("/Consult/Query", handle(ex -> doctor(ex, form -> "treId=" + form.get("treId") + "&sign=" + DEMO_SECRET)));
        server.start();
        Endpoint.publish("http://localhost:" + (port + 1) + "/henan", new HeNanService());
    }

    private interface Part {
        Object reply(Exchange ex) throws Exception;
    }

    private static HttpHandler handle(Part part) {
        return exchange -> {
            byte[] reply;
            try {
                reply = JSONObject.toJSONString(part.reply(new Exchange(exchange))).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                reply = json("error", e.toString()).toJSONString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        };
    }

    private static String newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.add(token);
        return token;
    }

    private static boolean demo(String id, String secret) {
        return DEMO_ID.equals(id) && DEMO_SECRET.equals(secret);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    /** Beijing: GET /bj/auth/token?appid=&secret=, POST /bj/{method}?access_token= */
    private static Object beijing(Exchange ex) {
        Map<String, String> query = ex.query();
        if (ex.path.endsWith("/auth/token")) {
            return demo(query.get("appid"), query.get("secret"))
                    ? json("access_token", newToken(), "expires_in", 3600) : json("errcode", 40001, "errmsg", "invalid appid or secret");
        }
        if (!TOKENS.contains(query.get("access_token"))) {
            return json("errcode", 40014, "errmsg", "invalid access_token");
        }
        return ex.body.trim().isEmpty() ? json("errcode", 44002, "errmsg", "empty post data") : json("errcode", 0, "errmsg", "ok");
    }

    /** Hebei: GET /hb/auth/accesstoken/create?appId=&appSecret=, POST /hb/... with the ACCESS_TOKEN header */
    private static Object hebei(Exchange ex) {
        Map<String, String> query = ex.query();
        if (ex.path.endsWith("/auth/accesstoken/create")) {
            return demo(query.get("appId"), query.get("appSecret"))
                    ? json("access_token", newToken()) : json("retCode", "2001", "retMessage", "invalid appId or appSecret");
        }
        boolean valid = TOKENS.contains(ex.header("ACCESS_TOKEN"));
        JSONObject returnMessage = valid ? json("retCode", "1000", "retMessage", "success")
                : json("retCode", "2002", "retMessage", "invalid ACCESS_TOKEN");
        return json("messages", json("business", json("returnMessage", returnMessage)));
    }

    /** Jiangxi: GET /jx/token?appKey=&appSecret=, POST /jx/notify, POST /jx/... (the upload) */
    private static Object jiangxi(Exchange ex) {
        if (ex.path.endsWith("/token")) {
            Map<String, String> query = ex.query();
            return demo(query.get("appKey"), query.get("appSecret"))
                    ? json("businessCode", 1, "data", newToken()) : json("businessCode", 0, "message", "invalid appKey or appSecret");
        }
        if (ex.path.endsWith("/notify")) {
            NOTIFIED.add(ex.body);
            System.out.println("Jiangxi notify: " + ex.body);
            return json("businessCode", 1, "message", "ok");
        }
        String requestBody = JSONObject.parseObject(ex.body).getString("requestBody");
        JSONObject request = JSONObject.parseObject(requestBody);
        String secret = DEMO_ID.equals(request.getString("appKey")) ? DEMO_SECRET : "";
        String sign = DigestUtils.md5DigestAsHex((requestBody + secret).getBytes(StandardCharsets.UTF_8)).toUpperCase();
        if (!TOKENS.contains(ex.header("Authorization"))) {
            return json("businessCode", 0, "message", "invalid Authorization");
        }
        if (!sign.equals(ex.header("sign"))) {
            return json("businessCode", 0, "message", "invalid sign");
        }
        JSONArray records = request.getJSONArray("data");
        records.forEach(record -> ((JSONObject) record).put("id", UUID.randomUUID().toString()));
        return json("businessCode", 1, "data", json("data", records).toJSONString());
    }

    /** Hunan digest service: multipart text, action (SM4E with key, SM3E) */
    private static Object hunanDigest(Exchange ex) throws GeneralSecurityException {
        Map<String, String> fields = ex.multipart();
        String text = fields.get("text");
        String action = fields.get("action");
        if (text == null || action == null || ("SM4E".equals(action) && fields.get("key") == null)) {
            return json("code", "400", "message", "text, action and, for SM4E, key are required");
        }
        if ("SM3E".equals(action)) {
            return json("code", "200", "message", sm3(text));
        }
        if ("SM4E".equals(action)) {
            return json("code", "200", "message", Hex.toHexString(sm4(Cipher.ENCRYPT_MODE, fields.get("key"), text.getBytes(StandardCharsets.UTF_8))));
        }
        return json("code", "400", "message", "unknown action " + action);
    }

    /** Hunan platform: POST /hn/{method} */
    private static Object hunan(Exchange ex) {
        JSONObject body = JSONObject.parseObject(ex.body);
        String digestText = MessageFormat.format(HuNanConstants.DIGEST_URL, body.getString("appCode"), body.getString("requestid"),
                body.getString("hlwyljgdm"), body.getString("method"), body.getString("timestamp"), body.getString("req"));
        if (!sm3(digestText).equals(body.getString("digest"))) {
            return json("code", "1001", "message", "digest does not match");
        }
        try {
            sm4(Cipher.DECRYPT_MODE, DEMO_SM4_KEY, Hex.decode(body.getString("req")));
        } catch (Exception e) {
            return json("code", "1002", "message", "req does not decrypt: " + e.getMessage());
        }
        return json("code", "0000", "message", "success");
    }

    private static String sm3(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(bytes, 0, bytes.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    private static byte[] sm4(int mode, String hexKey, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS5Padding", BC);
        cipher.init(mode, new SecretKeySpec(Hex.decode(hexKey), "SM4"));
        return cipher.doFinal(input);
    }

    /** Jiangxi doctor service: the sign is the AES (key from the appCode text) of the fields and the secret. */
    private static Object doctor(Exchange ex, Function<Map<String, String>, String> signText) throws GeneralSecurityException {
        Map<String, String> form = decode(ex.body);
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        random.setSeed(DEMO_ID.getBytes(StandardCharsets.UTF_8));
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(128, random);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyGenerator.generateKey());
        String text;
        try {
            text = new String(cipher.doFinal(Base64.getDecoder().decode(form.remove("sign"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return json("code", 401, "message", "sign does not decrypt");
        }
        return signText.apply(form).equals(text) ? json("code", 200, "message", "success", "data", form) : json("code", 401, "message", "sign error");
    }

    private static String doctorSignText(Map<String, String> form) {
        return MessageFormat.format("orgCode={0}&doctorCode={1}&cardType={2}&cardNumber={3}&secret={4}",
                form.get("orgCode"), form.get("doctorCode"), form.get("cardType"), form.get("cardNumber"), DEMO_SECRET);
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** One request: path, body read once, headers and query. */
    private static class Exchange {
        final HttpExchange exchange;
        final String path;
        final String body;

        Exchange(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        Map<String, String> query() {
            return decode(exchange.getRequestURI().getRawQuery());
        }

        Map<String, String> multipart() {
            String boundary = "--" + header("Content-Type").replaceFirst(".*boundary=", "");
            Map<String, String> fields = new HashMap<>();
            for (String part : body.split(boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split > 0) {
                    String name = part.substring(0, split).replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
                    fields.put(name, part.substring(split + 4, part.length() - 2));
                }
            }
            return fields;
        }
    }
}
