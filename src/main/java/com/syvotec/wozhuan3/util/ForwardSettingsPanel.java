/*
 * Holds one forwarding-settings form, with SMS, web, net, wx and email channels, in static fields,
 * so only one bound screen is active at a time. bindViews finds the views inside an included
 * layout and wires listeners that show or hide each channel's target area. It also hides channels
 * according to device family and channel type. bindViews must run before fillFrom, collectBean or
 * hasValidTargets, because those methods read the same fields. fillFrom copies an
 * IncludeTargetsBean into the form, and collectBean builds a new bean from it. hasValidTargets
 * requires at least one checked channel, and non-blank text for each checked channel that has a
 * target field.
 */
package com.syvotec.wozhuan3.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForwardSettingsPanel {

    // include 区域控件（上面那坨 layout 里的控件）
    public static CheckBox smsCheckBox;
    /**
     * These view references are static, so binding a second screen replaces them, and every method
     * then acts on the newest one.
     */
    public static TextView smsTargetsView;
    public static CheckBox webCheckBox;
    public static CheckBox netCheckBox;
    public static EditText netTargetsEdit;
    public static CheckBox wxCheckBox;
    public static EditText wxTargetsEdit;
    public static CheckBox emailCheckBox;
    public static EditText emailTargetsEdit;

    /**
     * Target areas that the checkbox listeners show or hide; only this class changes them.
     */
    private static LinearLayout smsTargetsLayout;
    private static LinearLayout netLayout;
    private static LinearLayout wxLayout;
    private static LinearLayout emailLayout;



    public static ArrayList<String> splitWords(TextView targetsView) {
        // 读取目标内容
        String textStr = targetsView.getText().toString().trim();
        // Text that is empty after trimming gives null rather than an empty list, so callers must
        // check for null.
        if (textStr.length() == 0) {
            return null;
        }
        // 按空格分割单词
        List<String> strings = Arrays.asList(textStr.split(" "));
        ArrayList<String> wordsList = new ArrayList<>();
        wordsList.addAll(strings);
        return wordsList;
    }
    /**
     * 绑定到当前 Activity 中的 include 区域（layout）
     *
     * @param activity 宿主 Activity
     * @param incRoot  include 标签在布局中的 id
     */
    public static void bindViews(final Activity activity, int incRoot) {
        // root is the view with the given id in the activity's current layout, and every lookup
        // below searches only inside it.
        View root = activity.findViewById(incRoot);

        smsCheckBox = root.findViewById(R.id.cbFwdBySMS);
        smsTargetsLayout = root.findViewById(R.id.llTo);

        netCheckBox = root.findViewById(R.id.cbFwdByNet);
        webCheckBox = root.findViewById(R.id.cbFwdToWeb);
        netLayout = root.findViewById(R.id.llFwdNet);
        wxCheckBox = root.findViewById(R.id.cbFwdWx);
        wxLayout = root.findViewById(R.id.llFwdWx);
        emailCheckBox = root.findViewById(R.id.cbFwdToEmailAddresses);
        emailLayout = root.findViewById(R.id.llToEmailAddresses);

        smsTargetsView = root.findViewById(R.id.etFwdTo);

        netTargetsEdit = root.findViewById(R.id.etTargetFwdNet);
        wxTargetsEdit = root.findViewById(R.id.etTargetFwdWx);
        emailTargetsEdit = root.findViewById(R.id.etTargetToEmailAddresses);

        // 1）统一的显示/隐藏监听
        setupListeners(activity);

        // 2）控制微信、网络转发选项的显隐
        applyDeviceVisibility(activity);

        // Runs after applyDeviceVisibility so that simple-channel hiding wins: on a pro-cn device
        // the net and wx boxes made visible above are hidden again here.
        hideUnsupported(activity);

        // 3）可选项（目前为空）
        setupOptional(activity);
    }



    /**
     * 根据 IncludeTargetsBean 回填 UI
     */
    public static void fillFrom(IncludeTargetsBean bean) {
        // FWD 到 SMS
        smsCheckBox.setChecked(bean.isFwdToSMS());
        // The setChecked calls in this method fire the listeners set in bindViews whenever a state
        // changes, so the target areas follow the bean. Checking web or net also runs the
        // registration check, which can show the dialog and uncheck the box again.
        smsTargetsView.setText(bean.getFwdToSMSTargets());

        // FWD 到 Web
        webCheckBox.setChecked(bean.isFwdToWeb());

        // FWD 到 WX
        wxCheckBox.setChecked(bean.isFwdToWx());
        wxTargetsEdit.setText(bean.getFwdToWxTargets());

        // FWD 到 Net
        netCheckBox.setChecked(bean.isFwdToNet());
        netTargetsEdit.setText(bean.getFwdToNetTargets());

        // FWD 到 Email
        emailCheckBox.setChecked(bean.isFwdToEmail());
        emailTargetsEdit.setText(bean.getFwdToEmailTargets());
    }

    /**
     * 判断是否需要注册
     */
    private static boolean ensureRegistered(final Activity activity) {
        // Returns false at once while the dialog is still open, so the caller undoes the check
        // immediately instead of waiting for the user's answer.
        if (!RegisterManager.hasUserInfo(activity, true)) {
            ConfirmDialog.show(activity, R.string.confirm_title, R.string.not_registered_desc, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onResult(int result) {
                    // A result of 0 opens EditRegisterActivity; any other result only closes the
                    // dialog.
                    if (result == 0) {
                        // 跳转至注册界面
                        Intent intent = new Intent(activity, EditRegisterActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 默认的显隐逻辑：
     * 不同的复选框 <-> 不同的目标区域 Layout
     */
    private static void setupListeners(final Activity activity) {
        // SMS 转发：勾选后显示手机号列表区域
        smsCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                smsTargetsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Web：需注册
        webCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking here re-enters this listener with isChecked false, which does
                    // nothing, so the box simply stays off.
                    if (!ensureRegistered(activity)) {
                        webCheckBox.setChecked(false);
                    }
                }
            }
        });

        // Net：需注册，并显示/隐藏目标输入
        netCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!ensureRegistered(activity)) {
                        // This setChecked(false) re-enters the listener with isChecked false, and
                        // that inner call hides netLayout; the return stops the outer call from
                        // then showing it.
                        netCheckBox.setChecked(false);
                        return;
                    }
                }
                netLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // WX：显示/隐藏目标输入
        wxCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wxLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Email：显示/隐藏邮箱列表 输入
        emailCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                emailLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     *  控制微信、网络转发选项的显隐
     */
    private static void applyDeviceVisibility(final Activity activity) {
        // Outside the pro-cn family, the wx and net boxes and their target areas are all hidden.
        // Inside it, only the boxes are made visible, and the areas keep whatever state their
        // listeners set.
        if (AppHelper.isProCnFamily(activity)) {
            wxCheckBox.setVisibility(View.VISIBLE);
            netCheckBox.setVisibility(View.VISIBLE);
        } else {
            wxCheckBox.setVisibility(View.GONE);
            wxLayout.setVisibility(View.GONE);
            netCheckBox.setVisibility(View.GONE);
            netLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 从界面收集出一个 IncludeTargetsBean
     */
    public static IncludeTargetsBean collectBean() {
        IncludeTargetsBean bean = new IncludeTargetsBean();

        // FWD 到 SMS
        bean.setFwdToSMS(smsCheckBox.isChecked());
        // Each channel's target text is saved trimmed, whether or not its box is checked.
        bean.setFwdToSMSTargets(smsTargetsView.getText().toString().trim());

        // FWD 到 Web
        bean.setFwdToWeb(webCheckBox.isChecked());

        // FWD 到 WX
        bean.setFwdToWx(wxCheckBox.isChecked());
        bean.setFwdToWxTargets(wxTargetsEdit.getText().toString().trim());

        // FWD 到 Net
        bean.setFwdToNet(netCheckBox.isChecked());
        bean.setFwdToNetTargets(netTargetsEdit.getText().toString().trim());

        // FWD 到 Email
        bean.setFwdToEmail(emailCheckBox.isChecked());
        bean.setFwdToEmailTargets(emailTargetsEdit.getText().toString().trim());

        return bean;
    }

    /**
     * 可选项：默认空实现。
     */
    private static void setupOptional(final Activity activity) {
        // intentionally empty
    }
    /**
     * Hides only the four checkboxes on the simple channel; the SMS option stays visible.
     */
    private static void hideUnsupported(final Activity activity) {
        // 简单通道下隐藏这些选项
        if (AppHelper.isSimpleChannel(activity)) {
            netCheckBox.setVisibility(View.GONE);
            webCheckBox.setVisibility(View.GONE);
            emailCheckBox.setVisibility(View.GONE);
            wxCheckBox.setVisibility(View.GONE);
        }
    }
    public static boolean hasValidTargets() {
        boolean anyChecked = smsCheckBox.isChecked() ||
                webCheckBox.isChecked() ||
                netCheckBox.isChecked() ||
                wxCheckBox.isChecked() ||
                emailCheckBox.isChecked();
        // With nothing checked the form is invalid: all boxes off returns false even if some
        // target text is filled in.
        if (!anyChecked) return false;

        // 若勾选某通道但未填目标，视为无效
        if (smsCheckBox.isChecked() && StringUtil.isBlank(smsTargetsView.getText().toString()))
            return false;
        // Web has no target field, so a form with only web checked passes every test here and
        // returns true. SMS checked with text "  " has already returned false, provided
        // StringUtil.isBlank treats whitespace as blank.
        if (wxCheckBox.isChecked() && StringUtil.isBlank(wxTargetsEdit.getText().toString()))
            return false;
        if (netCheckBox.isChecked() && StringUtil.isBlank(netTargetsEdit.getText().toString()))
            return false;
        if (emailCheckBox.isChecked() && StringUtil.isBlank(emailTargetsEdit.getText().toString()))
            return false;
        return true;
    }

}
