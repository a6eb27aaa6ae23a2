/*
 * Connects an EditRuleActivity to the views of its inflated layout. The constructor looks up each
 * view by id under source and stores it in the matching activity field. For many check boxes and
 * several clickable views it also installs listeners that forward the event to an activity method.
 * Lookups run top to bottom, and the first missing id or wrong view type throws before the
 * remaining views are bound. Fields that are assigned are therefore never null afterwards. Check
 * box handlers receive only the new checked state, while click handlers receive the clicked view.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirodor.wozhuans.R;

/**
 * Keeps no fields of its own; everything it produces is written into the target activity's fields
 * or captured by the listeners it creates.
 */
public class EditRuleActivity_ViewBinding implements Unbinder {
    /**
     * Must run on the UI thread because it registers listeners on views. target is final so that
     * every anonymous listener below can call back into the same activity instance.
     */
    @UiThread
    public EditRuleActivity_ViewBinding(final EditRuleActivity target, View source) {
        // Required lookup: if no view with this id exists under source, the call throws, and the
        // quoted description appears in the error message. A view of a different class fails the
        // cast the same way, so changing a widget type in the layout breaks binding here.
        target.tvRuleFrom = Utils.findRequiredViewAsType(source, R.id.tvRuleFrom, "field 'tvRuleFrom'", TextView.class);
        target.tvRuleFromContent = Utils.findRequiredViewAsType(source, R.id.tvRuleFromContent, "field 'tvRuleFromContent'", TextView.class);
        target.tvFromDesc = Utils.findRequiredViewAsType(source, R.id.tvFromDesc, "field 'tvFromDesc'", TextView.class);
        target.tvRuleDesc = Utils.findRequiredViewAsType(source, R.id.tvRuleDesc, "field 'tvRuleDesc'", TextView.class);
        // A view that carries both a field and a handler is found once as a plain View. It is then
        // cast to CheckBox for the field and to CompoundButton for the listener. The description
        // names both bindings so a failure points at either one.
        View view = Utils.findRequiredView(source, R.id.cbExcludeNumbers, "field 'cbExcludeNumbers' and method 'onCheckChangedOfExcludeNumbers'");
        target.cbExcludeNumbers = Utils.castView(view, R.id.cbExcludeNumbers, "field 'cbExcludeNumbers'", CheckBox.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Only the boolean is passed on; the button argument is dropped, so the handler
                // cannot tell which view called it except by its own name.
                target.onCheckChangedOfExcludeNumbers(isChecked);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.cbExcludeKeywords, "field 'cbExcludeKeywords' and method 'onCheckChangedExcludeKeywords'");
        target.cbExcludeKeywords = Utils.castView(view2, R.id.cbExcludeKeywords, "field 'cbExcludeKeywords'", CheckBox.class);
        ((CompoundButton) view2).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedExcludeKeywords(isChecked);
            }
        });
        // etRuleFrom and etRuleTo are typed as TextView here while etRuleFromContent is an
        // EditText. The activity sees the first two only through TextView, and click listeners are
        // attached to both further down.
        target.etRuleFromContent = Utils.findRequiredViewAsType(source, R.id.et_rule_from_content, "field 'etRuleFromContent'", EditText.class);
        target.etRuleFrom = Utils.findRequiredViewAsType(source, R.id.et_rule_from, "field 'etRuleFrom'", TextView.class);
        target.etRuleTo = Utils.findRequiredViewAsType(source, R.id.et_rule_to, "field 'etRuleTo'", TextView.class);
        // Both spinners are bound without any listener, so their selection reaches the activity
        // only when it reads the spinner itself.
        target.spFromNumberMatch = Utils.findRequiredViewAsType(source, R.id.spFromNumberMatch, "field 'spFromNumberMatch'", Spinner.class);
        target.spFromContentMatch = Utils.findRequiredViewAsType(source, R.id.spFromContentMatch, "field 'spFromContentMatch'", Spinner.class);
        target.llFrom = Utils.findRequiredViewAsType(source, R.id.llFrom, "field 'llFrom'", LinearLayout.class);
        // llFromContent must be a RelativeLayout in the layout while llFrom must be a
        // LinearLayout. Changing either container's class in the layout makes this cast throw at
        // bind time.
        target.llFromContent = Utils.findRequiredViewAsType(source, R.id.llFromContent, "field 'llFromContent'", RelativeLayout.class);
        target.cbFromContentCaseOption = Utils.findRequiredViewAsType(source, R.id.cbFromContentCaseOption, "field 'cbFromContentCaseOption'", CheckBox.class);
        target.tvExcludeNumbersDesc = Utils.findRequiredViewAsType(source, R.id.tvExcludeNumbersDesc, "field 'tvExcludeNumbersDesc'", TextView.class);
        target.llExcludeNumbers = Utils.findRequiredViewAsType(source, R.id.llExcludeNumbers, "field 'llExcludeNumbers'", LinearLayout.class);
        target.tvExcludeKeywordsDesc = Utils.findRequiredViewAsType(source, R.id.tvExcludeKeywordsDesc, "field 'tvExcludeKeywordsDesc'", TextView.class);
        target.etExcludeKeywords = Utils.findRequiredViewAsType(source, R.id.etExcludeKeywords, "field 'etExcludeKeywords'", EditText.class);
        // etExcludeNumbers is bound as a TextView and later gets a debounced click listener that
        // calls onChooseExcludeNumbers.
        target.etExcludeNumbers = Utils.findRequiredViewAsType(source, R.id.etExcludeNumbers, "field 'etExcludeNumbers'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.cbFwdToTelegram, "field 'cbFwdToTelegram' and method 'onCheckChangedFwdToTelegram'");
        target.cbFwdToTelegram = Utils.castView(view3, R.id.cbFwdToTelegram, "field 'cbFwdToTelegram'", CheckBox.class);
        ((CompoundButton) view3).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedFwdToTelegram(isChecked);
            }
        });
        // The Telegram container and input are bound after their check box's listener is
        // installed. This order is harmless because the handler can only run after the constructor
        // returns, by which time every field is set.
        target.llToTelegram = Utils.findRequiredViewAsType(source, R.id.llToTelegram, "field 'llToTelegram'", RelativeLayout.class);
        target.etRuleToTelegram = Utils.findRequiredViewAsType(source, R.id.etRuleToTelegram, "field 'etRuleToTelegram'", TextView.class);
        View view4 = Utils.findRequiredView(source, R.id.cbFwdToEmailAddresses, "field 'cbFwdToEmailAddresses' and method 'onCheckChangedFwdToEmailAddresses'");
        target.cbFwdToEmailAddresses = Utils.castView(view4, R.id.cbFwdToEmailAddresses, "field 'cbFwdToEmailAddresses'", CheckBox.class);
        ((CompoundButton) view4).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedFwdToEmailAddresses(isChecked);
            }
        });
        // The same pattern as the Telegram option: container and input field are bound separately
        // from the check box that forwards to onCheckChangedFwdToEmailAddresses.
        target.llToEmailAddresses = Utils.findRequiredViewAsType(source, R.id.llToEmailAddresses, "field 'llToEmailAddresses'", RelativeLayout.class);
        target.etRuleToEmailAddresses = Utils.findRequiredViewAsType(source, R.id.etRuleToEmailAddresses, "field 'etRuleToEmailAddresses'", TextView.class);
        View view5 = Utils.findRequiredView(source, R.id.cbTimeRange, "field 'cbTimeRange' and method 'onCheckChangedTimeRange'");
        target.cbTimeRange = Utils.castView(view5, R.id.cbTimeRange, "field 'cbTimeRange'", CheckBox.class);
        ((CompoundButton) view5).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedTimeRange(isChecked);
            }
        });
        // The two replace-rule check boxes have separate handlers. Their containers, llReplaceRule
        // and llReplaceRuleDynamic, are bound much further down, after the contact options.
        View view6 = Utils.findRequiredView(source, R.id.cbReplaceRule, "field 'cbReplaceRule' and method 'onCheckChangedReplaceRule'");
        target.cbReplaceRule = Utils.castView(view6, R.id.cbReplaceRule, "field 'cbReplaceRule'", CheckBox.class);
        ((CompoundButton) view6).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedReplaceRule(isChecked);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.cbReplaceRuleDynamic, "field 'cbReplaceRuleDynamic' and method 'onCheckChangedReplaceRuleDynamic'");
        target.cbReplaceRuleDynamic = Utils.castView(view7, R.id.cbReplaceRuleDynamic, "field 'cbReplaceRuleDynamic'", CheckBox.class);
        ((CompoundButton) view7).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedReplaceRuleDynamic(isChecked);
            }
        });

        // cbDeleteOrigin and cbReadAfterFwd get no listener; toggling them calls no activity
        // method, so their state is only seen when the activity reads the field.
        target.cbDeleteOrigin = Utils.findRequiredViewAsType(source, R.id.cbDeleteOrigin, "field 'cbDeleteOrigin'", CheckBox.class);
        target.cbReadAfterFwd = Utils.findRequiredViewAsType(source, R.id.cbReadAfterFwd, "field 'cbReadAfterFwd'", CheckBox.class);
        View view8 = Utils.findRequiredView(source, R.id.cbFwdByNet, "field 'cbFwdByNet' and method 'onCheckChangedFwdByNet'");
        target.cbFwdByNet = Utils.castView(view8, R.id.cbFwdByNet, "field 'cbFwdByNet'", CheckBox.class);
        ((CompoundButton) view8).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedFwdByNet(isChecked);
            }
        });
        // The id constant is spelled cbFwdBySMS while the field and handler use cbFwdBySms. A
        // rename has to keep the id, the field and the handler in step separately.
        View view9 = Utils.findRequiredView(source, R.id.cbFwdBySMS, "field 'cbFwdBySms' and method 'onCheckChangedFwdBySms'");
        target.cbFwdBySms = Utils.castView(view9, R.id.cbFwdBySMS, "field 'cbFwdBySms'", CheckBox.class);
        ((CompoundButton) view9).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedFwdBySms(isChecked);
            }
        });
        // llTo must be a RelativeLayout; etRuleFwdNet is the EditText that sits beside the
        // cbFwdByNet option.
        target.llTo = Utils.findRequiredViewAsType(source, R.id.llTo, "field 'llTo'", RelativeLayout.class);
        target.etRuleFwdNet = Utils.findRequiredViewAsType(source, R.id.etRuleFwdNet, "field 'etRuleFwdNet'", EditText.class);
        // cbFwdByNetOld is a plain bound check box without a handler, unlike cbFwdByNet above.
        target.cbFwdByNetOld = Utils.findRequiredViewAsType(source, R.id.cbFwdByNetOld, "field 'cbFwdByNetOld'", CheckBox.class);
        View view10 = Utils.findRequiredView(source, R.id.cbFwdToWeb, "field 'cbFwdToWeb' and method 'onCheckChangedFwdToWeb'");
        target.cbFwdToWeb = Utils.castView(view10, R.id.cbFwdToWeb, "field 'cbFwdToWeb'", CheckBox.class);
        ((CompoundButton) view10).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedFwdToWeb(isChecked);
            }
        });
        target.rlFwdToWeb = Utils.findRequiredViewAsType(source, R.id.rlFwdToWeb, "field 'rlFwdToWeb'", RelativeLayout.class);
        // The contact options cbOnlyFwdContacts, cbOnlyFwdContactGroups and cbOnlyFwdUnRead each
        // forward their checked state to a handler of their own.
        View view11 = Utils.findRequiredView(source, R.id.cbOnlyFwdContacts, "field 'cbOnlyFwdContacts' and method 'onCheckChangedOnlyFwdContacts'");
        target.cbOnlyFwdContacts = Utils.castView(view11, R.id.cbOnlyFwdContacts, "field 'cbOnlyFwdContacts'", CheckBox.class);
        ((CompoundButton) view11).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedOnlyFwdContacts(isChecked);
            }
        });
        View view12 = Utils.findRequiredView(source, R.id.cbOnlyFwdContactGroups, "field 'cbOnlyFwdContactGroups' and method 'onCheckChangedOnlyFwdContactGroups'");
        target.cbOnlyFwdContactGroups = Utils.castView(view12, R.id.cbOnlyFwdContactGroups, "field 'cbOnlyFwdContactGroups'", CheckBox.class);
        ((CompoundButton) view12).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedOnlyFwdContactGroups(isChecked);
            }
        });
        View view13 = Utils.findRequiredView(source, R.id.cbOnlyFwdUnRead, "field 'cbOnlyFwdUnRead' and method 'onCheckChangedOnlyFwdUnRead'");
        target.cbOnlyFwdUnRead = Utils.castView(view13, R.id.cbOnlyFwdUnRead, "field 'cbOnlyFwdUnRead'", CheckBox.class);
        ((CompoundButton) view13).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedOnlyFwdUnRead(isChecked);
            }
        });
        // These containers and inputs belong to the unread and contact-group options whose check
        // boxes were wired just above.
        target.llEtRuleFwdUnRead = Utils.findRequiredViewAsType(source, R.id.llEtRuleFwdUnRead, "field 'llEtRuleFwdUnRead'", LinearLayout.class);
        target.etRuleOnlyFwdUnReadTimeLimit = Utils.findRequiredViewAsType(source, R.id.etRuleOnlyFwdUnReadTimeLimit, "field 'etRuleOnlyFwdUnReadTimeLimit'", EditText.class);
        target.llEtRuleOnlyInContactGroup = Utils.findRequiredViewAsType(source, R.id.llEtRuleOnlyInContactGroup, "field 'llEtRuleOnlyInContactGroup'", LinearLayout.class);
        target.etRuleOnlyInContactGroup = Utils.findRequiredViewAsType(source, R.id.etRuleOnlyInContactGroup, "field 'etRuleOnlyInContactGroup'", EditText.class);
        // The contact-group option has two separate EditText inputs, etRuleOnlyInContactGroup and
        // etRuleOnlyInContactGroup2, both required in the layout.
        target.etRuleOnlyInContactGroup2 = Utils.findRequiredViewAsType(source, R.id.etRuleOnlyInContactGroup2, "field 'etRuleOnlyInContactGroup2'", EditText.class);

        // The containers and description texts for the time-range and replace options are bound
        // here, well after their check boxes. Moving these lines is harmless as long as they stay
        // in the constructor.
        target.llTimeRange = Utils.findRequiredViewAsType(source, R.id.llTimeRange, "field 'llTimeRange'", LinearLayout.class);
        target.llReplaceRule = Utils.findRequiredViewAsType(source, R.id.llReplaceRule, "field 'llReplaceRule'", LinearLayout.class);
        target.llReplaceRuleDynamic = Utils.findRequiredViewAsType(source, R.id.llReplaceRuleDynamic, "field 'llReplaceRuleDynamic'", LinearLayout.class);
        target.tvTimeRangeDesc = Utils.findRequiredViewAsType(source, R.id.tvTimeRangeDesc, "field 'tvTimeRangeDesc'", TextView.class);
        target.tvReplaceRuleDesc = Utils.findRequiredViewAsType(source, R.id.tvReplaceRuleDesc, "field 'tvReplaceRuleDesc'", TextView.class);
        target.tvReplaceRuleDynamicDesc = Utils.findRequiredViewAsType(source, R.id.tvReplaceRuleDynamicDesc, "field 'tvReplaceRuleDynamicDesc'", TextView.class);
        // cbCheckUnFwdHistory gets a handler, and its description text is bound right after.
        View view14 = Utils.findRequiredView(source, R.id.cbCheckUnFwdHistory, "field 'cbCheckUnFwdHistory' and method 'onCheckChangedCheckUnFwdHistory'");
        target.cbCheckUnFwdHistory = Utils.castView(view14, R.id.cbCheckUnFwdHistory, "field 'cbCheckUnFwdHistory'", CheckBox.class);
        ((CompoundButton) view14).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedCheckUnFwdHistory(isChecked);
            }
        });
        target.tvCheckUnFwdHistoryDesc = Utils.findRequiredViewAsType(source, R.id.tvCheckUnFwdHistoryDesc, "field 'tvCheckUnFwdHistoryDesc'", TextView.class);
        // The handler name onCheckChangedcbFwdWx is spelled with a lower-case cb, and the call
        // below must match the activity method exactly.
        View view15 = Utils.findRequiredView(source, R.id.cbFwdWx, "field 'cbFwdWx' and method 'onCheckChangedcbFwdWx'");
        target.cbFwdWx = Utils.castView(view15, R.id.cbFwdWx, "field 'cbFwdWx'", CheckBox.class);
        ((CompoundButton) view15).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedcbFwdWx(isChecked);
            }
        });
        target.etRuleFwdWx = Utils.findRequiredViewAsType(source, R.id.etRuleFwdWx, "field 'etRuleFwdWx'", EditText.class);
        target.llFwdWx = Utils.findRequiredViewAsType(source, R.id.llFwdWx, "field 'llFwdWx'", LinearLayout.class);
        // llFwdNet is bound here, separately from llTo and etRuleFwdNet, which belong to the same
        // net-forwarding option higher up.
        target.llFwdNet = Utils.findRequiredViewAsType(source, R.id.llFwdNet, "field 'llFwdNet'", LinearLayout.class);
        // The custom-template and content-settings options follow the same pattern: a check box
        // with a handler, then a container and a text view.
        View view16 = Utils.findRequiredView(source, R.id.cbCustomTemplate, "field 'cbCustomTemplate' and method 'onCheckChangedCustomTemplate'");
        target.cbCustomTemplate = Utils.castView(view16, R.id.cbCustomTemplate, "field 'cbCustomTemplate'", CheckBox.class);
        ((CompoundButton) view16).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedCustomTemplate(isChecked);
            }
        });
        target.llCustomTemplate = Utils.findRequiredViewAsType(source, R.id.llCustomTemplate, "field 'llCustomTemplate'", LinearLayout.class);
        target.tvCustomTemplate = Utils.findRequiredViewAsType(source, R.id.tvCustomTemplate, "field 'tvCustomTemplate'", TextView.class);
        View view17 = Utils.findRequiredView(source, R.id.cbFwdContentSettings, "field 'cbFwdContentSettings' and method 'onCheckChangedFwdContentSettings'");
        target.cbFwdContentSettings = Utils.castView(view17, R.id.cbFwdContentSettings, "field 'cbFwdContentSettings'", CheckBox.class);
        ((CompoundButton) view17).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedFwdContentSettings(isChecked);
            }
        });
        target.llFwdContentSettings = Utils.findRequiredViewAsType(source, R.id.llFwdContentSettings, "field 'llFwdContentSettings'", LinearLayout.class);
        target.tvFwdContentSettings = Utils.findRequiredViewAsType(source, R.id.tvFwdContentSettings, "field 'tvFwdContentSettings'", TextView.class);
        // btnSetCustomWebUrl is stored as a TextView with no listener attached here, so any click
        // behaviour for it has to be set by the activity.
        target.btnSetCustomWebUrl = Utils.findRequiredViewAsType(source, R.id.btnSetCustomWebUrl, "field 'btnSetCustomWebUrl'", TextView.class);

        // The handler name onCheckChangedSimCard differs from the field name cbFwdBySimCard; the
        // description string records both.
        View view18 = Utils.findRequiredView(source, R.id.cbFwdBySimCard, "field 'cbFwdBySimCard' and method 'onCheckChangedSimCard'");
        target.cbFwdBySimCard = Utils.castView(view18, R.id.cbFwdBySimCard, "field 'cbFwdBySimCard'", CheckBox.class);
        ((CompoundButton) view18).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckChangedSimCard(isChecked);
            }
        });
        // rlFwdBySimCard must be a RelativeLayout, and etFwdBySimCard an EditText, or binding
        // throws here.
        target.rlFwdBySimCard = Utils.findRequiredViewAsType(source, R.id.rlFwdBySimCard, "field 'rlFwdBySimCard'", RelativeLayout.class);
        target.etFwdBySimCard = Utils.findRequiredViewAsType(source, R.id.etFwdBySimCard, "field 'etFwdBySimCard'", EditText.class);
        // The click handlers of the activity's @OnClick methods, wired as ButterKnife generates them.
        target.etRuleFrom.setOnClickListener(new DebouncingOnClickListener() {
            // A DebouncingOnClickListener passes the first click to doClick, then ignores clicks
            // on any debounced view until the main thread re-enables them. A fast double tap
            // therefore calls the handler only once.
            @Override
            public void doClick(View p0) {
                // This listener is set on target.etRuleFrom, which is assigned near the top. The
                // wiring must stay after that assignment, or setOnClickListener would be called on
                // null.
                target.onChooseFrom(p0);
            }
        });
        target.etExcludeNumbers.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Relies on etExcludeNumbers having been assigned earlier in this constructor, and
                // is debounced the same way as the other click listeners.
                target.onChooseExcludeNumbers(p0);
            }
        });
        target.etRuleTo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Relies on etRuleTo having been assigned earlier, like the two listeners above
                // it.
                target.onChooseTo(p0);
            }
        });
        // A button that has only a handler is looked up but never stored in a field; its listener
        // keeps the only reference this class creates to it.
        View view19 = Utils.findRequiredView(source, R.id.btnChooseSimCard, "method 'onChooseSimCard'");
        view19.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChooseSimCard(p0);
            }
        });
        // The button id btnChooseNetNumbers differs from the method name onChooseNet; the
        // description string carries the method name for error messages.
        View view20 = Utils.findRequiredView(source, R.id.btnChooseNetNumbers, "method 'onChooseNet'");
        view20.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChooseNet(p0);
            }
        });
        View view21 = Utils.findRequiredView(source, R.id.btnChooseWxNumbers, "method 'onChooseWx'");
        view21.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChooseWx(p0);
            }
        });
        // Both "manage" buttons follow the same shape, each passing the clicked view to onManageWx
        // or onManageFwdByNet.
        View view22 = Utils.findRequiredView(source, R.id.btnManageDownloadWx, "method 'onManageWx'");
        view22.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onManageWx(p0);
            }
        });
        View view23 = Utils.findRequiredView(source, R.id.btnManageDownloadNet, "method 'onManageFwdByNet'");
        view23.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onManageFwdByNet(p0);
            }
        });
    }

    @UiThread
    public void unbind() {

    }
}
