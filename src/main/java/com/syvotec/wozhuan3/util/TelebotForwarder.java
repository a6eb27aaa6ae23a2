package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Forwards a message to a rule's Telegram usernames through the server's bot. Each message is
 * kept in DB_WZBOT_TODO_TASKS until the server has it; then the usernames it reached are kept in
 * DB_WZBOT_SENT_MAP under the message key. Pending ones are sent again when the network returns.
 */
public class TelebotForwarder {
    private static final String TODO_TASKS = "DB_WZBOT_TODO_TASKS";
    private static final String SENT_MAP = "DB_WZBOT_SENT_MAP";
    private static Gson gson = new Gson();
    private static final Object lock = new Object();

    public static void forward(Context context, MessageIn mi, Rule rule) {
        String usernames = rule.getFwdTelegramTargetUsernames();
        if (mi == null || StringUtil.isBlank(usernames) || getSentUsernames(context, mi) != null) {
            return;
        }
        WzBotTasks task = new WzBotTasks();
        task.setSmsKey(mi.getKey());
        task.setSmsFrom(mi.getFromAddress());
        task.setUsernames(usernames.trim());
        task.setText(SmsForwarder.buildFwdText(context, mi.getBody(), mi.getFromAddress()));
        task.setRuleName(rule.getDescription());
        synchronized (lock) {
            List<WzBotTasks> tasks = loadTasks(context);
            if (find(tasks, task.getSmsKey()) == null) {
                tasks.add(task);
                KeyValueStore.getInstance(context).putValue(TODO_TASKS, GsonJsonCodec.toJsonWzBotTasks(tasks));
            }
        }
        send(context, task);
    }

    /**
     * The usernames the message reached, or null when it has not gone to Telegram.
     */
    public static String getSentUsernames(Context context, MessageIn mi) {
        return KeyValueStore.getInstance(context).getMapValue(SENT_MAP, mi.getKey());
    }

    public static void retryPendingRequests(Context context) {
        List<WzBotTasks> tasks;
        synchronized (lock) {
            tasks = loadTasks(context);
        }
        for (WzBotTasks task : tasks) {
            send(context, task);
        }
    }

    private static void send(final Context context, final WzBotTasks task) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = HttpRequests.postBody(context, AppUrls.getSmsServiceUrl(context) + "/wzbot", gson.toJson(task));
                    if (reply == null || !reply.contains("ok")) {
                        AppLogger.logToFile(context, "wzbot fwd refused:" + task.getSmsKey() + "," + reply);
                        return;
                    }
                    synchronized (lock) {
                        List<WzBotTasks> tasks = loadTasks(context);
                        tasks.remove(find(tasks, task.getSmsKey()));
                        KeyValueStore.getInstance(context).putValue(TODO_TASKS, GsonJsonCodec.toJsonWzBotTasks(tasks));
                        KeyValueStore.getInstance(context).putMapValue(SENT_MAP, task.getSmsKey(), task.getUsernames());
                    }
                    StatCollector.recordWzbotFwd(context, com.syvotec.wozhuan3.task.PostWxTask.buildLog(task.getSmsFrom(),
                            task.getUsernames(), task.getText(), task.getRuleName(), "telegram"));
                } catch (Exception e) {
                    AppLogger.logError("wzbot fwd failed:" + task.getSmsKey(), e);
                }
            }
        }).start();
    }

    private static List<WzBotTasks> loadTasks(Context context) {
        String json = KeyValueStore.getInstance(context).getValue(TODO_TASKS);
        List<WzBotTasks> tasks = StringUtil.hasText(json) ? GsonJsonCodec.fromJsonWzBotTasks(json) : null;
        return tasks == null ? new ArrayList<WzBotTasks>() : tasks;
    }

    private static WzBotTasks find(List<WzBotTasks> tasks, String smsKey) {
        for (Iterator<WzBotTasks> it = tasks.iterator(); it.hasNext(); ) {
            WzBotTasks task = it.next();
            if (smsKey != null && smsKey.equals(task.getSmsKey())) {
                return task;
            }
        }
        return null;
    }
}
