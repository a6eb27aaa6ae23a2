package com.syvotec.wozhuan3;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.util.BroadcastHelper;
import com.syvotec.wozhuan3.util.NotifSettingsStore;

import java.util.List;

/**
 * The accessibility service the notification-forward screen sends the user to: a notification of
 * a watched app (WeChat, QQ, WhatsApp, Telegram, or every app) whose text passes the filter and
 * exclude words becomes a MsgFwdRequest to the settings' targets, sent as SO_CHANGED_NOTIF.
 */
public class NotifFwdAccessibilityService extends AccessibilityService {
    private static final Gson gson = new Gson();

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) return;
        FwdNotifSettings settings = NotifSettingsStore.load(this);
        String pkg = event.getPackageName() == null ? "" : event.getPackageName().toString();
        if (settings == null || !settings.isSwitchOn() || settings.getTargets() == null
                || pkg.equals(getPackageName()) || !isWatched(settings, pkg)) {
            return;
        }
        String text = joinText(event.getText());
        if (!StringUtil.hasText(text) || !passesFilter(settings, text)) return;
        long now = System.currentTimeMillis();
        MsgFwdRequest mfr = new MsgFwdRequest();
        mfr.setKey(pkg + "_" + text.hashCode() + "_" + now);
        mfr.setFrom(pkg);
        mfr.setContent(text);
        mfr.setRecvTime(now);
        mfr.setTarget(settings.getTargets());
        BroadcastHelper.sendBroadcastWithExtra(this, "com.syvotec.wozhuan3.SO_CHANGED_NOTIF", gson.toJson(mfr));
    }

    static boolean isWatched(FwdNotifSettings s, String pkg) {
        return s.isFwdAll()
                || (s.isFwdWx() && pkg.equals("com.tencent.mm"))
                || (s.isFwdQQ() && pkg.equals("com.tencent.mobileqq"))
                || (s.isFwdWhatsApp() && pkg.equals("com.whatsapp"))
                || (s.isFwdTelegram() && pkg.equals("org.telegram.messenger"));
    }

    private static String joinText(List<CharSequence> parts) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence part : parts) {
            if (part == null) continue;
            if (sb.length() > 0) sb.append(" ");
            sb.append(part);
        }
        return sb.toString().trim();
    }

    /** Some filter word (space separated) must be in the text when any is set; no exclude word may be. */
    private static boolean passesFilter(FwdNotifSettings s, String text) {
        if (StringUtil.hasText(s.getExcludeContent())) {
            for (String word : s.getExcludeContent().trim().split("\\s+")) {
                if (text.contains(word)) return false;
            }
        }
        if (!StringUtil.hasText(s.getFilterContent())) return true;
        for (String word : s.getFilterContent().trim().split("\\s+")) {
            if (text.contains(word)) return true;
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
