// Stands in for the service's web server (the "WAS"): on 127.0.0.1 it serves the app's form POSTs
// to /bbb/bbbWAS/<path>/ and answers in JSON, computed from what it is sent and what it holds.
// Settings: was.properties beside this file.
package org.pritenia.stub.was;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import org.pritenia.demo.General.MESSAGE;

public class WasServer {
    /** What the server holds about one member. */
    public static class Member {
        public String lang, token, userId, userPw, pushFlag = "Y";
        public final List<String> pushesRead = new ArrayList<>();
        public final List<Map<String, String>> locations = new ArrayList<>();
        public final List<String> conferences = new ArrayList<>();
    }

    private static final List<String> SERVICES = List.of("authChk", "join", "renew", "accessNo", "callStart",
            "callStop", "PushFlag", "PushChk", "LangMod", "svrNo", "reqCall", "reqConferenceCall");
    private static final Properties conf = new Properties();
    private static final Map<String, Member> members = new ConcurrentHashMap<>();
    private static final Map<String, String> authNos = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpServer server;

    static {
        try (InputStream in = WasServer.class.getResourceAsStream("was.properties")) {
            conf.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts with no members; port 0 picks a free port. Returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        members.clear();
        authNos.clear();
        last.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String path : SERVICES) {
            server.createContext("/bbb/bbbWAS/" + path + "/", ex -> handle(path, ex));
        }
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("WAS stand-in on http://127.0.0.1:" + start(Integer.parseInt(args[0])));
    }

    public static String setting(String key) {
        return conf.getProperty(key);
    }

    public static void set(String key, String value) {
        conf.setProperty(key, value);
    }

    /** The fields of the last request to a service path, e.g. "renew". */
    public static Map<String, String> lastRequest(String path) {
        return last.get(path);
    }

    /** The auth number issued to a phone number and not yet used by join. */
    public static String authNo(String telnum) {
        return authNos.get(telnum);
    }

    public static Member member(String telnum) {
        return members.get(telnum);
    }

    public static Member addMember(String telnum, String lang) {
        Member m = new Member();
        m.lang = lang;
        members.put(telnum, m);
        return m;
    }

    private static void handle(String path, HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        byte[] body = new Gson().toJson(answer(path, f)).getBytes(StandardCharsets.UTF_8);
        last.put(path, f); // once the request has had its effect on the members
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, Object> answer(String path, Map<String, String> f) {
        boolean byAni = f.containsKey("ani");
        String tel = byAni ? f.get("ani") : f.get("telnum");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", MESSAGE.RET_SUCCESS);
        r.put(byAni ? "ani" : "telnum", tel);
        if (path.equals("authChk")) {
            String no = String.format("%06d", random.nextInt(1000000));
            authNos.put(tel, no);
            r.put("auth_no", no);
            return r;
        }
        if (path.equals("join")) {
            if (!f.get("auth_no").equals(authNos.get(tel))) return fail(MESSAGE.RET_102);
            if (!langOk(f.get("lang_type"))) return fail(MESSAGE.RET_401);
            authNos.remove(tel);
            addMember(tel, f.get("lang_type"));
            r.put("app_ver", conf.getProperty("app_ver"));
            return r;
        }
        Member m = members.get(tel);
        if (m == null) return fail(MESSAGE.RET_301);
        switch (path) {
            case "renew":
                m.token = f.get("token");
                r.put("app_ver", conf.getProperty("app_ver"));
                r.put("popup_url", conf.getProperty("popup_url"));
                r.put("access_no", Integer.toHexString(accessTable().hashCode()));
                r.put("svr_no", Integer.toHexString(servers().hashCode()));
                r.put("lang_type", m.lang);
                r.put("corp_type", conf.getProperty("corp_type"));
                break;
            case "accessNo":
                r.put("info", accessTable());
                break;
            case "callStart":
                if (!Arrays.asList(conf.getProperty("nations").split(",")).contains(f.get("nation_code"))) return fail(MESSAGE.RET_401);
                m.userId = "u" + tel;
                m.userPw = Long.toHexString(random.nextLong());
                r.put("user_id", m.userId);
                r.put("user_pw", m.userPw);
                break;
            case "callStop":
                m.userId = m.userPw = null;
                break;
            case "PushFlag":
                m.pushFlag = f.get("push_flag");
                break;
            case "PushChk":
                m.pushesRead.add(f.get("fcm_seq"));
                r.put("fcm_seq", f.get("fcm_seq"));
                break;
            case "LangMod":
                if (!langOk(f.get("lang_type"))) return fail(MESSAGE.RET_401);
                m.lang = f.get("lang_type");
                break;
            case "svrNo":
                r.putAll(servers());
                break;
            case "reqConferenceCall":
                m.conferences.add(f.get("dn"));
                // fall through: the conference call carries the caller's location too
            case "reqCall":
                m.locations.add(f);
                break;
        }
        return r;
    }

    private static Map<String, Object> fail(String code) {
        return Map.of("result", code);
    }

    private static boolean langOk(String lang) {
        return lang.matches("\\d{1,2}") && Integer.parseInt(lang) < conf.getProperty("nations").split(",").length;
    }

    /** Rows {access_no, lang_type, corp_type}; lang_type counts from 1. */
    private static List<Map<String, String>> accessTable() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String key : new TreeSet<>(conf.stringPropertyNames())) {
            if (!key.startsWith("access.")) continue;
            String[] nos = conf.getProperty(key).split(",");
            for (int i = 0; i < nos.length; i++) {
                rows.add(Map.of("access_no", nos[i], "lang_type", String.valueOf(i + 1), "corp_type", key.substring(7)));
            }
        }
        return rows;
    }

    /** The addresses svrNo hands out: this machine's. */
    private static Map<String, String> servers() {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("s_ip", "127.0.0.1");
        s.put("s_port", conf.getProperty("sip_port"));
        s.put("t_ip", "127.0.0.1");
        s.put("t_port", conf.getProperty("turn_port"));
        s.put("w_ip", "http://127.0.0.1");
        s.put("w_port", String.valueOf(server.getAddress().getPort()));
        return s;
    }
}
