/*
 * Builds a diagnostic screen for one received message. It takes a message id from the launching
 * intent and loads that message. It then assembles seven status strings, each picked from string
 * resources by querying a helper: rule matching, the stored auto-forward switch, license state,
 * retry scheduling and recorded forward targets. These go in a fixed order into one HTML template,
 * shown in a text view with clickable links. Nothing is written; every call only reads current
 * state.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.MessageFinder;
import com.syvotec.wozhuan3.util.RetryScheduler;
import com.syvotec.wozhuan3.util.RuleMatcher;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.TimeUtils;

import java.util.List;

/**
 * 调试转发
 */
public class DebugFwdActivity extends BaseSubActivity {

    /**
     * A null or empty rule list gives the no-match text. Otherwise the count is passed as a
     * string, and each description is followed by two spaces, e.g. rules described A and B give
     * "2" and "A  B  ".
     */
    private String getMatchRuleInfo(MessageIn messageIn) {
        List<Rule> rules = new RuleMatcher(this).findMatchingRules(messageIn);
        if (rules == null || rules.size() == 0) {
            return getString(R.string.no_match_rule);
        }
        StringBuffer descs = new StringBuffer();
        for (Rule rule : rules) {
            descs.append(rule.getDescription() + "  ");
        }

        return String.format(getString(R.string.match_rule_template), rules.size() + "", descs);
    }

    /**
     * The result depends only on LicenseManager.isLongUnregistered; msgId does not affect it.
     */
    private String getExceedFwdCountInfo(String msgId) {
        if (LicenseManager.isLongUnregistered(this)) {
            return getString(R.string.exceed_fwd_count);
        } else {
            return getString(R.string.not_exceeded_fwd_count);
        }

    }

    private String getFwdResultInfo(MessageIn messageIn) {
        String targetForw = SmsForwarder.getFwdTargetsRaw(this, messageIn);
        // A null or empty target string counts as not forwarded; any other text is inserted as it
        // is into the template.
        if (targetForw == null || targetForw.length() <= 0) {
            return getString(R.string.not_fwded);
        }
        return String.format(getString(R.string.fwded), targetForw);
    }

    private String getAutoSwitchInfo(String msgId) {
        String autoForward = KeyValueStore.getInstance(this).getValue("autoswitch");
        // Boolean.valueOf is true only for "true" in any letter case, so a missing key or any
        // other stored text shows the switch as off.
        if (autoForward !=null && Boolean.valueOf(autoForward)) {
            return getString(R.string.auto_fwd_switch_on);
        } else {
            return getString(R.string.auto_fwd_switch_off);
        }
    }

    private String getSmsInfo(MessageIn messageIn) {
        return String.format(getString(R.string.sms_info),
                messageIn.getFromAddress(),
                TimeUtils.formatDateTime(messageIn.getRecvDate()),
                messageIn.getBody());
    }

    private String getAppStatusInfo(String msgId) {
        if (LicenseManager.isMarkedInvalid(this)) {
            return getString(R.string.app_disabled);
        } else {
            return getString(R.string.app_ok);
        }
    }

    private void showDebugInfo(String msgId) {
        TextView textView = findViewById(R.id.tvDebugFwdInfo);
        MessageIn messageIn = MessageFinder.findById(this, msgId);
        // If no message has this id, a short toast is shown and the text view keeps its layout
        // content.
        if (messageIn == null) {
            Toast.makeText(this, R.string.error_cannot_debug, Toast.LENGTH_SHORT).show();
            return;
        }

        // The argument order must match the placeholders in debug_fwd_template.
        String text = String.format(getString(R.string.debug_fwd_template), getSmsInfo(messageIn),
                getAutoSwitchInfo(msgId),
                getMatchRuleInfo(messageIn),
                getExceedFwdCountInfo(msgId), getAppStatusInfo(msgId), getRetryInfo(), getFwdResultInfo(messageIn));
        // fromHtml lets the resource strings carry markup, and the movement method makes links in
        // that markup respond to taps.
        textView.setText(Html.fromHtml(text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private String getRetryInfo() {
        if (RetryScheduler.isSwitchOn(this)) {
            return getString(R.string.retry_on);
        } else {
            return getString(R.string.retry_off);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, so any view lookup done there, such as for
        // the toolbar id above, finds views in it.
        setContentView(R.layout.activity_debug_fwd);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Details are shown only when the intent carries extras; the message id comes from the
        // "debugMsgId" extra.
        if (intent != null && intent.getExtras() != null) {
            showDebugInfo(intent.getStringExtra("debugMsgId"));
        }
        setTitle(R.string.title_fwddebug);
    }

}
