/*
 * Fills the status views of a log row from a MessageIn's states map, using the "fwd", "fwdWx",
 * "fwdToWeb", "fwdToEmail", "fwdToWzbot" and "fav" entries. The constructor takes the views from a
 * ViewHolder and refreshes the static cutoffDate and helpClickListener. applyForwardStates then
 * shows a view for each recorded forward, shows the star for favourites, and decides whether to
 * show the help and debug links. Those links appear only when no forward of any kind is recorded
 * and the message was received after cutoffDate.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.ui.main.logs.ViewHolder;
import com.syvotec.wozhuan3.util.AppHelper;

import java.util.Map;

public class SmsStatusBinder {
    private final TextView fwdView;
    private final TextView wxView;
    private final TextView webView;
    private final TextView helpView;
    private final TextView debugView;
    private final TextView emailView;
    private final TextView wzbotView;
    private final ImageView starView;

    /**
     * Static and shared by every binder; each constructor replaces it.
     */
    private static View.OnClickListener helpClickListener;

    private final Context context;
    private MessageIn message;
    /**
     * Set only by a non-empty "fwdToWzbot" entry and never reset within this binder.
     */
    private boolean hasForward;

    /**
     * Re-read from AppHelper.getApkModifiedTime by each constructor. A message received at or
     * before it never shows the help and debug links.
     */
    private static long cutoffDate;

    public SmsStatusBinder(final Context context, final ViewHolder holder, MessageIn message) {
        this.message = message;
        this.context = context;
        fwdView = holder.forwardedText;
        wxView = holder.forwardedWxText;
        webView = holder.webForwardedText;
        helpView = holder.helpText;
        debugView = holder.debugText;
        emailView = holder.emailForwardedText;
        wzbotView = holder.wzbotForwardedText;
        starView = holder.favIcon;

        // 状态上的“帮助”的cutoff时间
        cutoffDate = AppHelper.getApkModifiedTime(context);

        helpClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHelpPage(view.getContext());
            }
        };
    }

    /**
     * The help page depends on AppHelper.isProEnFamily. If no activity can open the link, the
     * exception becomes an openweb_failed toast.
     */
    private void openHelpPage(Context context) {
        Uri uri;
        if (AppHelper.isProEnFamily(context)) {
            uri = Uri.parse("https://www.vendor-site.example/en/?t=help_setup");
        } else {
            uri = Uri.parse("http://www.vendor-site.example?t=help");
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.openweb_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The intent is built with the given context but started from this binder's context.
     */
    private void openDebugPage(Context context, String messageId) {
        Intent intent = new Intent(context, DebugFwdActivity.class);
        intent.putExtra("debugMsgId", messageId);
        this.context.startActivity(intent);
    }


    public void applyForwardStates() {
        Map<String, Object> map = message.getStates();
        // With a null or empty map the method returns before touching any view, so a recycled row
        // keeps its previous statuses.
        if (null == map || map.size() == 0) {
            return;
        }

        String fwdCallback = (String) map.get("fwd");
        String fwdWx = (String) map.get("fwdWx");
        final String messageId = message.getMessageId();
        // "fav" is stored as a string and counts only when it parses as true.
        boolean isFav = Boolean.parseBoolean((String) map.get("fav"));
        boolean fwdToWeb = false;
        try {
            // A missing entry unboxes null and throws, and a non-Boolean value fails the cast. The
            // catch leaves fwdToWeb false in both cases.
            fwdToWeb = (Boolean) map.get("fwdToWeb");
        } catch (Exception e) {
            // Ignore
        }

        if (fwdCallback != null && fwdCallback.trim().length() > 0) {
            fwdView.setVisibility(View.VISIBLE);
            String strStatus = String.format(context.getString(R.string.fwded), fwdCallback);
            // Html.fromHtml followed by toString drops any markup from the formatted resource
            // string.
            strStatus = Html.fromHtml(strStatus).toString();

            // Only a callback value without a comma is checked with hasWxSucceeded; on success the
            // status gets the by_network prefix.
            if (fwdCallback.indexOf(",") == -1) {
                if (hasWxSucceeded(fwdCallback)) {
                    strStatus = context.getString(R.string.by_network) + strStatus;
                }
            }
            fwdView.setText(strStatus);
        } else {
            fwdView.setVisibility(View.GONE);
        }

        boolean hasFwdWx = false;

        if (fwdWx != null && fwdWx.trim().length() > 0) {
            hasFwdWx = true;
            wxView.setVisibility(View.VISIBLE);
            String strStatus = String.format(context.getString(R.string.fwdedWx), fwdWx);
            strStatus = Html.fromHtml(strStatus).toString();
            wxView.setText(strStatus);
        } else {
            hasFwdWx = false;
            wxView.setVisibility(View.GONE);
        }

        if (fwdToWeb) {
            webView.setVisibility(View.VISIBLE);
            String strStatus = String.format(context.getString(R.string.fwdedWeb));
            strStatus = Html.fromHtml(strStatus).toString();

            webView.setText(strStatus);
        } else {
            webView.setVisibility(View.GONE);
        }

        boolean fwdEmail = false;
        try {
            // Same handling as fwdToWeb: a missing or non-Boolean entry leaves fwdEmail false.
            fwdEmail = (Boolean) map.get("fwdToEmail");
        } catch (Exception e) {
            // ignore
        }
        if (fwdEmail) {
            emailView.setVisibility(View.VISIBLE);
            String strStatus = String.format(context.getString(R.string.fwdedEmail));
            strStatus = Html.fromHtml(strStatus).toString();
            emailView.setText(strStatus);
        } else {
            emailView.setVisibility(View.GONE);
        }

        try {
            // A non-String value throws ClassCastException, which skips the whole block and leaves
            // wzbotView unchanged.
            String botName = (String) map.get("fwdToWzbot");
            if (botName != null && botName.trim().length() > 0) {
                hasForward = true;
                wzbotView.setVisibility(View.VISIBLE);
                String strStatus = String.format(context.getString(R.string.fwdedWzbot), botName);
                strStatus = Html.fromHtml(strStatus).toString();
                wzbotView.setText(strStatus);
            } else {
                wzbotView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // ignore
        }

        if (isFav) {
            starView.setVisibility(View.VISIBLE);
        } else {
            starView.setVisibility(View.GONE);
        }

        // Any recorded forward, or receipt at or before cutoffDate, hides both links. Otherwise
        // both are shown, the debug link bound to this message's id.
        if ((fwdCallback != null && fwdCallback.trim().length() != 0)
                || fwdEmail || fwdToWeb || hasFwdWx || hasForward
                || message.getRecvDate() <= cutoffDate) {
            if (helpView != null) {
                helpView.setVisibility(View.GONE);
            }
            if (debugView != null) {
                debugView.setVisibility(View.GONE);
            }
        } else {
            helpView.setVisibility(View.VISIBLE);
            debugView.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(helpClickListener);
            debugView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDebugPage(view.getContext(), messageId);
                }
            });
        }
    }

    /**
     * Reads the "WSS_SUCC" map entry keyed by message key, a comma and the callback; for key "k1"
     * and callback "cb" the lookup key is "k1,cb". Only a stored value parsing as true counts, and
     * a missing entry gives false.
     */
    public boolean hasWxSucceeded(String callback) {
        String value = KeyValueStore.getInstance(context).getMapValue("WSS_SUCC", message.getKey() + "," + callback);
        return value != null && Boolean.parseBoolean(value);
    }
}
