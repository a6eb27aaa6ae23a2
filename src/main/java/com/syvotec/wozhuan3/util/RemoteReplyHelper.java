/*
 * Parses remote-reply commands out of message bodies and keeps the remote-reply settings and
 * per-message reply state in the key-value store. The password and the on/off switch share one
 * settings map. Replied flags are kept in a second map keyed by message id. Flags are stored as
 * "true"/"false" strings and read back as true only for the exact string "true".
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteReplyHelper {
    /**
     * Used with find(), so the command may sit anywhere in the body: "R", whitespace, a token of
     * at least six word characters, whitespace, digits, whitespace, then the rest of the line.
     * Example: "R abc123 2 hello" gives token abc123, quantity 2 and content hello.
     */
    private static final Pattern commandPattern = Pattern.compile("R\\s(\\w{6,}+)\\s(\\d+)\\s(.+)");

    /**
     * Result holder. valid stays false when no command is found, and token, quantity and content
     * then stay null.
     */
    public static class ParsedCommand {
        private boolean valid = false;
        private String token;
        private String quantity;
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public boolean isValid() {
            return valid;
        }
    }

    public static ParsedCommand parseCommand(Context context, String body) {
        // A fixed five-character prefix is stripped when present; substring(5) matches its length.
        body = body.startsWith("王小明: ") ? body.substring(5) : body;
        Matcher matcher = commandPattern.matcher(body);
        ParsedCommand command = new ParsedCommand();
        if (matcher.find()) {
            command.setValid(true);
            command.setToken(matcher.group(1));
            command.setQuantity(matcher.group(2));
            command.setContent(matcher.group(3));
        }

        return command;
    }

    public static String getPassword(Context context) {
        String password = KeyValueStore.getInstance(context).getMapValue("REMOTE_REPLY_SETTINGS", "passwd");
        return password;
    }

    /**
     * Writes both values into the settings map that getPassword and isSwitchOn read; the switch is
     * stored as "true" or "false".
     */
    public static void saveSettings(Context context, String passwd, boolean switchOn) {
        KeyValueStore.getInstance(context).putMapValue("REMOTE_REPLY_SETTINGS", "passwd", passwd);
        KeyValueStore.getInstance(context).putMapValue("REMOTE_REPLY_SETTINGS", "switchOn", String.valueOf(switchOn));
    }

    /**
     * Missing entries and any value other than the exact string "true" count as not replied.
     */
    public static boolean isRemoteReplied(Context context, MessageIn messageIn) {
        String messageId = messageIn.getMessageId();
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        String mapValue = keyValueStore.getMapValue("REMOTE_REPLY_STATE_MAP", messageId);
        return mapValue != null && mapValue.equals("true");
    }

    public static void markRemoteReplied(Context context, MessageIn messageIn) {
        String messageId = messageIn.getMessageId();
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        keyValueStore.putMapValue("REMOTE_REPLY_STATE_MAP", messageId, "true");
    }

    public static boolean isSwitchOn(Context context) {
        String switchOn = KeyValueStore.getInstance(context).getMapValue("REMOTE_REPLY_SETTINGS", "switchOn");
        return switchOn != null && switchOn.equals("true");
    }
}
