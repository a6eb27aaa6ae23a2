// Stand-in for the app's own server (the base URL AppUrls.getSmsServiceUrl reads from the setting
// DB_SMS_SERVICE_URL), which cannot be had. A small HTTP server on the JDK's com.sun.net.httpserver:
// it keeps what the app sends in memory (devices, web accounts, backups, feedback, e-mail checks,
// mails, WeChat, web, net and Telegram sends, statistics, releases) and answers from that, in the
// app's own request and response classes. Licence and VIP endpoints (and the login) are in
// VipEndpoints, which this server installs: they always refuse.
// Start: mvn -B -q compile, then mvn -B -q exec:java -Dexec.mainClass=com.syvotec.wozhuan3.server.AppServer [-Dexec.args=PORT]
package com.syvotec.wozhuan3.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syvotec.wozhuan3.common.domain.BackupRequest;
import com.syvotec.wozhuan3.common.domain.RegAllRequest;
import com.syvotec.wozhuan3.common.domain.RegAllResponse;
import com.syvotec.wozhuan3.common.domain.RestoreRequest;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.domain.User;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;
import com.syvotec.wozhuan3.domain.RegResponse;
import com.syvotec.wozhuan3.domain.SMSStat;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.domain.SendWebRequest;
import com.syvotec.wozhuan3.domain.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    /** One endpoint: gets the request body, returns the reply body. */
    public interface Handler {
        String handle(String body) throws Exception;
    }

    private static final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();

    public final Map<String, User> users = new LinkedHashMap<>();               // by device id
    public final Map<String, RegAllRequest> accounts = new LinkedHashMap<>();   // by web user name
    public final Map<String, BackupRequest> backups = new HashMap<>();          // by device id and by user name
    public final List<String> feedbacks = new ArrayList<>();
    public final List<SendMailRequest> emailChecks = new ArrayList<>();
    public final Map<String, SendMailRequest> mailSent = new LinkedHashMap<>(); // by request key
    public final Map<String, SendWxRequest> wxSent = new LinkedHashMap<>();     // by request key
    public final Map<String, List<SendWebRequest>> webSent = new LinkedHashMap<>(); // by web user name
    public final Map<String, List<SendNetRequest>> netSent = new LinkedHashMap<>(); // by target number
    public final Map<String, List<WzBotTasks>> botSent = new LinkedHashMap<>();     // by Telegram user name
    public final Map<String, SMSStat> stats = new HashMap<>();                  // by device id
    public VersionInfo release;
    public String notice;
    public final VipEndpoints vip;
    /** The query of the request being answered (the GET look-ups carry their request there). */
    String query;

    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        handle("/reg3", this::register);
        handle("/regall", this::registerAccount);
        handle("/backup3", this::backup);
        handle("/restore3", this::restore);
        handle("/feedback", body -> { feedbacks.add(body); return "ok"; });
        handle("/verifyEmail", body -> { emailChecks.add(gson.fromJson(body, SendMailRequest.class)); return "ok"; });
        handle("/sendEmail", this::sendEmail);
        handle("/sendwx", this::sendWx);
        handle("/sendweb", this::sendWeb);
        handle("/netpush", this::netPush);
        handle("/wzbot", this::sendBot);
        handle("/stat", this::stat);
        handle("/version", body -> body.isEmpty() ? gson.toJson(release) : publish(body));
        handle("/notice", body -> { notice = body; return "ok"; });
        vip = VipEndpoints.install(this);
    }

    /** Adds or replaces the endpoint at the path. */
    public synchronized void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public AppServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            synchronized (this) {
                query = exchange.getRequestURI().getRawQuery();
                Handler handler = handlers.get(exchange.getRequestURI().getPath());
                if (handler == null) {
                    status = 404;
                    reply = "not found";
                } else {
                    reply = handler.handle(body);
                }
            }
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e);
        }
        byte[] out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Keeps the device's User. The reply asks for a backup while none is kept, carries the notice,
     * the month's forward count and "nickname#$#$mobile" from the device's last registration, and
     * the mobile numbers of the registered devices (the targets that are online for net forwards).
     */
    private String register(String body) {
        User user = gson.fromJson(body, User.class);
        User last = users.put(user.getDeviceId(), user);
        RegResponse response = new RegResponse();
        response.setBackup(!backups.containsKey(user.getDeviceId()));
        response.setPopupMessage(notice);
        Map<String, String> props = new HashMap<>();
        if (last != null && last.getOtherProps() != null) {
            props.put("monFwdCount", last.getOtherProps().getProperty("monthFwdCount"));
        }
        if (last != null && last.getUserName() != null && last.getMobileNumber() != null) {
            props.put("lastRegInfo", last.getUserName() + "#$#$" + last.getMobileNumber());
        }
        List<String> online = new ArrayList<>();
        for (User u : users.values()) {
            if (u.getMobileNumber() != null) {
                online.add(u.getMobileNumber());
            }
        }
        props.put("onlineRuleNumbers", gson.toJson(online));
        response.setOtherProps(props);
        return gson.toJson(response);
    }

    /** A web account: code 2 when the phone number is taken, 3 when the user name is. */
    private String registerAccount(String body) {
        RegAllRequest request = gson.fromJson(body, RegAllRequest.class);
        RegAllResponse response = new RegAllResponse();
        int code = 0;
        if (request.getUserName() == null || request.getPhoneNumber() == null) {
            code = 1;
        } else {
            for (RegAllRequest account : accounts.values()) {
                if (request.getPhoneNumber().equals(account.getPhoneNumber())) {
                    code = 2;
                }
            }
            if (code == 0 && accounts.containsKey(request.getUserName())) {
                code = 3;
            }
        }
        if (code == 0) {
            accounts.put(request.getUserName(), request);
        }
        response.setSuccessful(code == 0);
        response.setCode(code);
        return gson.toJson(response);
    }

    private String backup(String body) {
        BackupRequest request = gson.fromJson(body, BackupRequest.class);
        backups.put(request.getDeviceId(), request);
        if (request.getUsername() != null) {
            backups.put("user:" + request.getUsername(), request);
        }
        return "ok";
    }

    /** The backup kept for the web user, else for the device; nothing when none is kept. */
    private String restore(String body) {
        RestoreRequest request = gson.fromJson(body, RestoreRequest.class);
        BackupRequest kept = backups.get("user:" + request.getUsername());
        if (request.getUsername() == null || kept == null) {
            kept = backups.get(request.getDeviceId());
        }
        return kept == null ? "" : kept.getBackupString();
    }

    /** Each message goes once to each address. */
    private String sendEmail(String body) {
        SendMailRequest request = gson.fromJson(body, SendMailRequest.class);
        mailSent.putIfAbsent(request.getKey(), request);
        return "ok";
    }

    /** Each message goes once to each WeChat number. */
    private String sendWx(String body) {
        SendWxRequest request = gson.fromJson(body, SendWxRequest.class);
        String key = request.getSmsKey() + "/" + request.getWxNumber();
        if (!wxSent.containsKey(key)) {
            wxSent.put(key, request);
        }
        return "ok";
    }

    /** Kept for the web account the device registered; refused for an unknown one. */
    private String sendWeb(String body) {
        SendWebRequest request = gson.fromJson(body, SendWebRequest.class);
        if (!accounts.containsKey(request.getUserName())) {
            return "failed";
        }
        add(webSent, request.getUserName(), request);
        return "ok";
    }

    /** Kept for the target number, once per message. */
    private String netPush(String body) {
        SendNetRequest request = gson.fromJson(body, SendNetRequest.class);
        List<SendNetRequest> kept = netSent.get(request.getTargetNumber());
        if (kept == null || !kept.contains(request)) {
            add(netSent, request.getTargetNumber(), request);
        }
        return "ok";
    }

    /** Kept for each of the bot's usernames, once per message. */
    private String sendBot(String body) {
        WzBotTasks task = gson.fromJson(body, WzBotTasks.class);
        for (String name : task.getUsernames().trim().split("\\s+")) {
            boolean kept = false;
            for (WzBotTasks t : botSent.containsKey(name) ? botSent.get(name) : new ArrayList<WzBotTasks>()) {
                kept |= t.getSmsKey().equals(task.getSmsKey());
            }
            if (!kept) {
                add(botSent, name, task);
            }
        }
        return "ok";
    }

    private String stat(String body) {
        SMSStat stat = gson.fromJson(body, SMSStat.class);
        stats.put(stat.getUseStat().getDeviceId(), stat);
        return "ok";
    }

    private String publish(String body) {
        release = gson.fromJson(body, VersionInfo.class);
        return "ok";
    }

    private static <T> void add(Map<String, List<T>> map, String key, T value) {
        List<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
        System.out.println("app server stand-in at " + server.getUrl());
    }
}
