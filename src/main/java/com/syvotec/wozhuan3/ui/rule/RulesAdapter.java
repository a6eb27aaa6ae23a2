package com.syvotec.wozhuan3.ui.rule;

import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.util.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the rule list, one RuleDetailView per stored user rule. The list gets the context
 * menu that RulesActivity.onContextItemSelected handles: 1 delete, 2 on/off, 3 edit, 4 check
 * unforwarded messages. Deleting and switching a rule write RuleStore and broadcast RULES_CHANGED.
 */
public class RulesAdapter extends BaseAdapter implements View.OnCreateContextMenuListener {
    private RulesActivity activity;
    private List<Rule> rules = new ArrayList<>();

    public RulesAdapter(RulesActivity activity) {
        attach(activity);
    }

    public void attach(RulesActivity activity) {
        this.activity = activity;
        refresh();
    }

    public void refresh() {
        List<Rule> stored = RuleStore.loadUserRules(activity);
        rules = stored == null ? new ArrayList<Rule>() : stored;
        notifyDataSetChanged();
    }

    public Rule getRule(int position) {
        return position >= 0 && position < rules.size() ? rules.get(position) : null;
    }

    public void removeRule(Rule rule) {
        List<Rule> stored = RuleStore.loadUserRules(activity);
        if (stored != null && stored.remove(rule)) {
            RuleStore.saveRules(activity, stored);
            BroadcastHelper.sendBroadcast(activity, "com.syvotec.wozhuan3.RULES_CHANGED");
        }
        refresh();
    }

    public void toggleRule(Rule rule) {
        rule.setEnable(!rule.isEnable());
        RuleStore.replaceRule(activity, rule.getRuleMD5(), rule);
        BroadcastHelper.sendBroadcast(activity, "com.syvotec.wozhuan3.RULES_CHANGED");
        refresh();
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        return getRule(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        parent.setOnCreateContextMenuListener(this);
        RuleDetailView row = convertView instanceof RuleDetailView ? (RuleDetailView) convertView : new RuleDetailView(activity);
        Rule rule = rules.get(position);
        row.setIvTitleImageResId(rule.isEnable() ? R.drawable.ic_rule_on : R.drawable.ic_rule_off);
        row.getTvRuleImageText().setText(rule.getRuleTypeString(activity));
        row.getTvRuleDesc().setText(rule.isEnable() ? rule.getDescription() : rule.getDescription() + activity.getString(R.string.rule_disabled));
        String from = rule.getType() == 3 ? "*" : rule.getType() == AppUrls.RULE_TYPE_FROM_CONTENT ? "" : rule.getFromWithContacts(activity);
        if (rule.getType() == AppUrls.RULE_TYPE_FROM_CONTENT || rule.getType() == AppUrls.RULE_TYPE_FROM_COMPOSITE) {
            from = from + " [" + rule.getFromContent() + "]";
        }
        row.getTvRuleFromTo().setText(from.trim() + " -> " + rule.getToWithContacts(activity));
        return row;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Rule rule = getRule(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        if (rule != null) {
            menu.setHeaderTitle(rule.getDescription());
        }
        menu.add(0, 1, 0, R.string.rule_menu_delete);
        menu.add(0, 2, 0, R.string.rule_menu_toggle);
        menu.add(0, 3, 0, R.string.rule_menu_edit);
        menu.add(0, 4, 0, R.string.rule_menu_check_history);
    }
}
