package com.syvotec.wozhuan3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.domain.RegAllRequest;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.server.AppServer;
import com.syvotec.wozhuan3.util.DeviceInfo;
import com.syvotec.wozhuan3.util.NetPushForwarder;
import com.syvotec.wozhuan3.util.TelebotForwarder;
import com.syvotec.wozhuan3.util.WxForwardHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.syvotec.wozhuan3.ServerTestSupport.await;
import static com.syvotec.wozhuan3.ServerTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forwards that go through the app's server: by net, e-mail, WeChat, web and Telegram. */
@RunWith(RobolectricTestRunner.class)
public class ServerForwardTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.startFwdService();
        server = ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        CoreTestSupport.resetStores();
    }

    @Test
    public void netForwardReachesTheTargetNumberOnceAndIsMarkedSent() throws Exception {
        Rule rule = new Rule("net");
        rule.setFwdByNet(true);
        rule.setFwdByNetNumberJson("[\"13900001111\"]");
        ServerTestSupport.saveRule("10086", rule);
        final List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent.getStringExtra("com.syvotec.wozhuan3.FWD_BYNET_OK"));
            }
        }, new IntentFilter("com.syvotec.wozhuan3.FWD_BYNET_OK"));

        CoreTestSupport.receiveSms("10086", "Your code is 1234");
        await(() -> !heard.isEmpty());

        List<SendNetRequest> kept = server.netSent.get("13900001111");
        assertEquals(1, kept.size());
        assertEquals("Your code is 1234", kept.get(0).getRealBody());
        assertEquals("13900001111", heard.get(0));
        assertTrue(NetPushForwarder.isSentToNumber(context(), kept.get(0).getSmsKey(), "13900001111"));
    }

    @Test
    public void netForwardThatTimesOutGoesBySmsWhenTheFallbackIsSet() throws Exception {
        Rule rule = new Rule("net");
        rule.setFwdByNet(true);
        rule.setFwdByNetNumberJson("[\"13900001111\"]");
        ServerTestSupport.saveRule("10086", rule);
        NetPushForwarder.saveConfig(context(), true, true, false, 24);
        KeyValueStore.getInstance(context()).putValue("FWD_MSG_VIA_NETWORK_MAX_TIMEOUT", "0");
        server.stop();

        CoreTestSupport.receiveSms("10086", "Your code is 1234");
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (check != null && !CheckFwdmsgByNetworkService.class.getName().equals(check.getComponent().getClassName())) {
            check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("netpush", check.getStringExtra("type"));
        Robolectric.buildService(CheckFwdmsgByNetworkService.class, check).create().startCommand(0, 1);

        await(() -> CoreTestSupport.lastSent() != null);
        assertEquals("13900001111", CoreTestSupport.lastSent()[0]);
        assertTrue(CoreTestSupport.lastSent()[1].contains("Your code is 1234"));
    }

    @Test
    public void mailGoesThroughTheServerWithTheDefaultCloudSetting() throws Exception {
        Rule rule = new Rule("mail");
        rule.setToEmailAddresses("boss@mail.test aide@mail.test");
        ServerTestSupport.saveRule("10086", rule);

        CoreTestSupport.receiveSms("10086", "Parcel at the door");
        await(() -> server.mailSent.size() == 2
                && "[]".equals(KeyValueStore.getInstance(context()).getValue("EMAIL_TODO_REQS")));

        Set<String> to = new HashSet<>();
        for (SendMailRequest mail : server.mailSent.values()) {
            to.add(mail.getTo());
            assertTrue(mail.getBody().contains("Parcel at the door"));
        }
        assertEquals(new HashSet<>(Arrays.asList("boss@mail.test", "aide@mail.test")), to);
    }

    @Test
    public void wxForwardIsPostedOncePerNumberAndPendingOnesGoOnNetworkReturn() throws Exception {
        Rule rule = new Rule("wx");
        rule.setFwdWx(true);
        rule.setFwdWxNumbersJson("[\"wx_alice\"]");
        ServerTestSupport.saveRule("10086", rule);
        server.stop();
        CoreTestSupport.receiveSms("10086", "Parcel at the door");
        assertTrue(KeyValueStore.getInstance(context()).getValue("DB_WX_TODO_REQLIST").contains("wx_alice"));

        server = ServerTestSupport.startServer();
        new NetworkReceiver().onReceive(context(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> server.wxSent.size() == 1);
        String smsKey = server.wxSent.values().iterator().next().getSmsKey();
        await(() -> WxForwardHelper.isAlreadySent(context(), smsKey, "wx_alice")
                && "[]".equals(KeyValueStore.getInstance(context()).getValue("DB_WX_TODO_REQLIST")));
        assertEquals("wx_alice", server.wxSent.values().iterator().next().getWxNumber());
    }

    @Test
    public void webAndTelegramForwardsArePostedForTheWebUserAndTheBotUsernames() throws Exception {
        RegAllRequest account = new RegAllRequest();
        account.setUserName("alice");
        account.setPhoneNumber("13900002222");
        server.accounts.put("alice", account);
        KeyValueStore.getInstance(context()).putValue("FWD_WEB_USER_NAME", "alice");
        Rule rule = new Rule("web and bot");
        rule.setToWeb(true);
        rule.setFwdTelegram(true);
        rule.setFwdTelegramTargetUsernames("tg_bob");
        ServerTestSupport.saveRule("10086", rule);

        CoreTestSupport.receiveSms("10086", "Meeting at 5");
        await(() -> server.webSent.containsKey("alice") && server.botSent.containsKey("tg_bob"));

        assertTrue(server.webSent.get("alice").get(0).getBody().contains("Meeting at 5"));
        MessageIn mi = new MessageIn();
        mi.setKey(server.botSent.get("tg_bob").get(0).getSmsKey());
        await(() -> "tg_bob".equals(TelebotForwarder.getSentUsernames(context(), mi))
                && DeviceInfo.getWebForwardState(context(), mi.getKey()));
    }
}
