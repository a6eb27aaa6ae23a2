package com.syvotec.wozhuan3;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.ForwardLogDao;
import com.syvotec.wozhuan3.prefs.MessageProcessState;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.NetPushForwarder;
import com.syvotec.wozhuan3.util.WxForwardHelper;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.MessageFinder;
import com.syvotec.wozhuan3.util.RemoteControlHelper;
import com.syvotec.wozhuan3.util.RemoteReplyHelper;
import com.syvotec.wozhuan3.util.RuleMatcher;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.StartupPolicy;
import com.syvotec.wozhuan3.util.TelebotForwarder;
import com.syvotec.wozhuan3.util.WebForwarder;
import com.syvotec.wozhuan3.util.TimeUtils;
import com.syvotec.wozhuan3.task.DeleteSmsThread;

import java.util.List;

/**
 * Processes one incoming SMS: dedup and processing state, remote commands, the forward switch,
 * the free tier, the forward time window, then every channel of every matching rule.
 */
public class SmsProcessor {
    private static final Object lock = new Object();
    private final Application app;

    public SmsProcessor(Application app) {
        this.app = app;
    }

    public void process(Context context, MessageIn mi) {
        MessageProcessState state = MessageProcessState.getInstance(context);
        synchronized (lock) {
            if (state.isProcessing(mi.getKey()) || state.isProcessed(mi)) {
                AppLogger.logToFile(context, "sms " + mi.getKey() + " already processed, skipped");
                return;
            }
            state.markProcessing(mi.getKey());
        }
        try {
            if (!RemoteControlHelper.handleCommand(context, mi) && !handleRemoteReply(context, mi)
                    && isForwardAllowed(context, mi)) {
                List<Rule> rules = new RuleMatcher(context).findMatchingRules(mi);
                for (Rule rule : rules) {
                    if (rule.isOnlyFwdUnRead()) forwardIfStillUnread(context, mi, rule);
                    else forwardByRule(context, mi, rule);
                }
            }
            state.markProcessed(context, mi);
        } catch (Exception e) {
            AppLogger.logError("process sms " + mi.getKey() + " failed", e);
        } finally {
            state.clearProcessing(mi.getKey());
        }
    }

    /** The forward switch, the free tier and the forward time window. */
    private boolean isForwardAllowed(Context context, MessageIn mi) {
        if (!StartupPolicy.isSwitchOn(context)) {
            AppLogger.logToFile(context, "forward switch off, sms " + mi.getKey() + " not forwarded");
            return false;
        }
        if (LicenseManager.isLongUnregistered(context)) {
            AppLogger.logToFile(context, "free forwards of this month used up, sms " + mi.getKey() + " not forwarded");
            return false;
        }
        if (!TimeUtils.isForwardTimeAllowed(context, mi)) {
            AppLogger.logToFile(context, "outside the forward time, sms " + mi.getKey() + " not forwarded");
            return false;
        }
        return true;
    }

    /** A rule for unread messages waits its minutes, then forwards the SMS if the inbox still has it unread. */
    private void forwardIfStillUnread(final Context context, final MessageIn mi, final Rule rule) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                for (MessageIn in : MessageFinder.findInbox(context, mi.getRecvDate() - 60000)) {
                    if (in.isUnRead() && in.getFromAddress().equals(mi.getFromAddress()) && in.getBody().equals(mi.getBody())) {
                        forwardByRule(context, mi, rule);
                        return;
                    }
                }
                AppLogger.logToFile(context, "sms " + mi.getKey() + " read within " + rule.getUnReadTimeLimit() + " minutes, not forwarded");
            }
        }, rule.getUnReadTimeLimit() * 60000L);
    }

    /** Every channel the rule names, then its read / delete marks on the original SMS. */
    public void forwardByRule(Context context, MessageIn mi, Rule rule) {
        String text = SmsForwarder.buildRuleText(context, mi, rule);
        if (rule.isToSms()) {
            SmsForwarder.forwardBySms(context, mi, rule, text);
        }
        if (StringUtil.hasText(rule.getToEmailAddresses())) {
            EmailSender.sendSmsEmail(context, mi, rule.getToEmailAddresses());
        }
        if (rule.isFwdWx() && StringUtil.hasText(rule.getFwdWxNumbersJson())) {
            WxForwardHelper.forwardSmsToWx(context, mi, rule.getFwdWxNumbersJson(), false, rule);
        }
        if (rule.isFwdTelegram()) {
            TelebotForwarder.forward(context, mi, rule);
        }
        if (rule.isToWeb()) {
            WebForwarder.forward(context, mi, rule);
        }
        List<String> netNumbers = rule.isFwdByNet() ? NetPushForwarder.parseNumbers(rule.getFwdByNetNumberJson()) : null;
        if (netNumbers != null) {
            for (String number : netNumbers) {
                NetPushForwarder.forward(context, mi, number, false, rule);
            }
        }
        if (rule.isReadAfterFwd()) {
            SmsForwarder.markSmsRead(context, mi.getMessageId());
        }
        if (rule.isDeleteOriginSMS()) {
            new DeleteSmsThread(mi, context).start();
        }
    }

    /**
     * "R password n text": the text is sent as a reply to the sender of the n-th latest forwarded
     * message (1 = latest), once per command message.
     */
    private boolean handleRemoteReply(Context context, MessageIn mi) {
        if (!RemoteReplyHelper.isSwitchOn(context) || mi.getBody() == null) return false;
        RemoteReplyHelper.ParsedCommand command = RemoteReplyHelper.parseCommand(context, mi.getBody());
        if (!command.isValid()) return false;
        if (!command.getToken().equals(RemoteReplyHelper.getPassword(context))) {
            AppLogger.logToFile(context, "remote reply with a wrong password from " + mi.getFromAddress());
            return false;
        }
        if (RemoteReplyHelper.isRemoteReplied(context, mi)) return true;
        List<FwdLog> logs = ForwardLogDao.getInstance(context).getAll();
        int n = Integer.parseInt(command.getQuantity());
        if (n >= 1 && logs != null && n <= logs.size()) {
            String to = logs.get(n - 1).getFrom();
            SmsForwarder.sendSmsAndRecord(context, command.getContent(), to);
            RemoteReplyHelper.markRemoteReplied(context, mi);
            AppLogger.logToFile(context, "remote reply sent to " + to);
        }
        return true;
    }
}
