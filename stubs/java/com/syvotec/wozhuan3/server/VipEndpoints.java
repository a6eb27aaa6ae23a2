// Stand-in for the licence and VIP side of the app's server, beside AppServer (which installs it):
// activation with registration (/regVipP2), the code look-ups (/regVip2, /regVipEnt), unbinding
// (/unregVip2), and the web-account login of the account screen (/login). A licence server cannot
// be had and no licence is issued here: each VIP request is kept as the app sent it, decoded from
// the app's own request envelope, and refused ("failed"), so the app stays in the free tier.
package com.syvotec.wozhuan3.server;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.RegAllRequest;
import com.syvotec.wozhuan3.common.domain.RegAllResponse;
import com.syvotec.wozhuan3.common.domain.VipRequest;
import com.syvotec.wozhuan3.common.util.EnvelopeCodec;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class VipEndpoints {
    private static final Gson gson = new Gson();
    private final AppServer server;

    /** Every activation, look-up and unbind request received, in order. */
    public final List<VipRequest> requests = new ArrayList<>();

    private VipEndpoints(AppServer server) {
        this.server = server;
    }

    static VipEndpoints install(AppServer server) {
        VipEndpoints vip = new VipEndpoints(server);
        server.handle("/regVipP2", body -> vip.refuse(gson.fromJson(body, VipRequest.class)));
        server.handle("/regVip2", body -> vip.refuse(lookUp(server.query, "regVip2")));
        server.handle("/regVipEnt", body -> vip.refuse(lookUp(server.query, "regVipEnt")));
        server.handle("/unregVip2", body -> vip.refuse(gson.fromJson(body, VipRequest.class)));
        server.handle("/login", vip::login);
        return vip;
    }

    private String refuse(VipRequest request) {
        requests.add(request);
        return "failed";
    }

    /**
     * The look-ups carry the request in the query parameter "vps": URL-safe Base64 of the Base64 of
     * the request JSON in the envelope keyed by the command.
     */
    private static VipRequest lookUp(String query, String command) throws Exception {
        for (String param : query.split("&")) {
            if (param.startsWith("vps=")) {
                String vps = URLDecoder.decode(param.substring(4), "UTF-8");
                byte[] base64 = Base64.getUrlDecoder().decode(vps);
                String envelope = new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
                return gson.fromJson(EnvelopeCodec.apply(envelope, command), VipRequest.class);
            }
        }
        throw new IllegalArgumentException("no vps");
    }

    /** A web account made through /regall logs in with its user name and password; code 1 otherwise. */
    private String login(String body) {
        RegAllRequest request = gson.fromJson(body, RegAllRequest.class);
        RegAllRequest account = server.accounts.get(request.getUserName());
        boolean ok = account != null && account.getUserPasswd() != null
                && account.getUserPasswd().equals(request.getUserPasswd());
        RegAllResponse response = new RegAllResponse();
        response.setSuccessful(ok);
        response.setCode(ok ? 0 : 1);
        return gson.toJson(response);
    }
}
