/*
 * Shows a list of text replacement rules, each a from/to pair, lets the user edit it, and returns
 * the edited list to the caller as JSON. On create, the list is filled from a JSON extra through
 * GsonJsonCodec. Each row has delete and edit buttons, and both ask for confirmation first.
 * Inserts and edits happen in EditReplaceRuleDetailActivity, which is started for result with
 * request code 124 or 125, and onActivityResult merges its reply into the adapter. Saving turns
 * the adapter's list back into JSON under the same extra key and finishes with RESULT_OK.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.ReplaceRule;
import com.syvotec.wozhuan3.util.GsonJsonCodec;

import java.util.ArrayList;
import java.util.List;

public class EditReplaceRuleActivity extends BaseSubActivity {

    private ReplaceRuleAdapter adapter;
    private ListView ruleListView;
    private TextView emptyView;


    /**
     * 替换规则列表适配器
     */
    private class ReplaceRuleAdapter extends BaseAdapter {
        /**
         * The backing list is created here as an ArrayList and never reassigned, so the cast in
         * getRules holds and getCount never sees null. New rules always go to the front.
         */
        private List<ReplaceRule> rules = new ArrayList<ReplaceRule>();

        public ReplaceRuleAdapter() {
        }

        public ArrayList<ReplaceRule> getRules() {
            return (ArrayList<ReplaceRule>) rules;
        }

        /**
         * A rule already present, as judged by ReplaceRule's equals through indexOf, is skipped.
         * The view is refreshed either way.
         */
        public void addRule(ReplaceRule rule) {
            int index = rules.indexOf(rule);
            if (index == -1) {
                rules.add(0, rule);
            }
            notifyDataSetChanged();
        }

        /**
         * Each new rule is put at index 0, so rules end up in reverse of the input order: [a, b,
         * c] shows as c, b, a above any earlier rules. Null or empty input changes nothing and
         * skips the refresh.
         */
        public void addRules(List<ReplaceRule> mrules) {
            if (mrules != null && mrules.size() > 0) {
                for (ReplaceRule rule : mrules) {
                    int index = rules.indexOf(rule);
                    if (index == -1) {
                        rules.add(0, rule);
                    }
                }
                notifyDataSetChanged();
            }
        }


        /**
         * Removal also goes by equals, so a newly built rule with the same values removes the
         * listed one; onActivityResult depends on this.
         */
        public void removeRule(ReplaceRule rule) {
            rules.remove(rule);
            notifyDataSetChanged();
        }

        /**
         * Merges the given rules into those already held rather than replacing them. With null or
         * empty input the current list stays as it is.
         */
        public void setRules(List<ReplaceRule> mrules) {
            if (mrules != null && mrules.size() > 0) {
                addRules(mrules);
                notifyDataSetChanged();
            }
        }


        @Override
        public int getCount() {
            return rules == null ? 0 : rules.size();
        }

        @Override
        public Object getItem(int i) {
            if (rules == null) return null;
            return rules.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is not reused.
            LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            //获取item的布局
            view = inflater.inflate(R.layout.replace_rule_list_item, null);

            final ReplaceRule rule = (ReplaceRule) getItem(i);
            if (rule != null) {
                TextView tvRule = view.findViewById(R.id.tvReplaceRule);
                TextView btnDelete = view.findViewById(R.id.btnDeleteReplaceRule);
                TextView btnEdit = view.findViewById(R.id.btnEditReplaceRule);

                if (tvRule != null) {
                    tvRule.setText(ReplaceRule.toString(getBaseContext(), rule));
                }
                if (btnDelete != null) {
                    // The listeners capture this row's rule object, so the dialog acts on the rule
                    // that was shown, whatever its position is by then.
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDeleteRule(rule);
                        }
                    });
                }

                if (btnEdit != null) {
                    btnEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmEditRule(rule);
                        }
                    });
                }
            }


            //返回该view视图
            return view;
        }

    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No data Intent comes back when the detail screen is left without saving, because only
        // its save handler sets a result. The switch depends only on the request code.
        if (data == null) {
            return;
        }
        ReplaceRule rule ;
        switch (requestCode) {
            case 124://插入替换规则
                String replaceFrom = data.getStringExtra("replaceFrom");
                String replaceTo = data.getStringExtra("replaceTo");
                rule = new ReplaceRule();
                rule.setFrom(replaceFrom);
                rule.setTo(replaceTo);
                adapter.addRule(rule);
                break;
            // An edit is applied as removing the old pair, rebuilt from the old extras, and then
            // adding the new pair, so the edited rule moves to the top. For example, editing a->b
            // to a->c removes a->b and puts a->c at index 0.
            case 125://更新替换规则
                String oldReplaceFrom = data.getStringExtra("oldReplaceFrom");
                String oldReplaceTo = data.getStringExtra("oldReplaceTo");
                rule = new ReplaceRule();
                rule.setFrom(oldReplaceFrom);
                rule.setTo(oldReplaceTo);
                adapter.removeRule(rule);

                replaceFrom = data.getStringExtra("replaceFrom");
                replaceTo = data.getStringExtra("replaceTo");
                rule = new ReplaceRule();
                rule.setFrom(replaceFrom);
                rule.setTo(replaceTo);
                adapter.addRule(rule);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_rule_replace_rules);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_edit_rule_replace_rule));
        ruleListView = findViewById(R.id.lvRuleReplaceRules);
        emptyView = findViewById(R.id.tvAutoEmptyRuleReplaceRules);
        adapter = new ReplaceRuleAdapter();
        ruleListView.setAdapter(adapter);
        ruleListView.setEmptyView(emptyView);
        initData();
    }


    private void initData() {
        loadRulesFromIntent();
        setupListeners();
    }


    private void loadRulesFromIntent() {
        Intent intent = getIntent();
        // Without extras the list starts empty and the list view shows its empty view instead.
        if (intent == null || intent.getExtras() == null
                || intent.getExtras().size() <= 0) {
            return;
        }

        String replaceRuleListJsonString = intent.getStringExtra("replaceRuleListJsonString");
        List<ReplaceRule> replaceRules = GsonJsonCodec.fromJsonReplaceRules(replaceRuleListJsonString);
        // A null parse result also leaves the list empty.
        if (replaceRules != null) {
            adapter.setRules(replaceRules);
        }
    }

    private void setupListeners() {
    }

    public void onSaveRuleReplaceRule(View view) {
        // The adapter's own list, not a copy, is turned into JSON. It is never null here, since
        // the field is always set.
        ArrayList<ReplaceRule> replaceRules = adapter.getRules();
        if (replaceRules != null) {
            Intent data = new Intent();
            String replaceRuleListJsonString = GsonJsonCodec.toJsonReplaceRules(replaceRules);
            data.putExtra("replaceRuleListJsonString", replaceRuleListJsonString);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void onInsertReplaceRule(View view) {
        // The reply comes back to onActivityResult under code 124 and is handled as an insert.
        Intent intent = new Intent(this.getBaseContext(), EditReplaceRuleDetailActivity.class);
        startActivityForResult(intent, 124);
    }

    private void confirmDeleteRule(ReplaceRule rule) {
        ConfirmDialog.ConfirmListener listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int which) {
                // Only which == 0 deletes; any other value leaves the list as it is.
                if (which == 0) {
                    adapter.removeRule(rule);
                    Toast.makeText(EditReplaceRuleActivity.this.getBaseContext(), R.string.deleteOk, Toast.LENGTH_LONG).show();
                }
            }
        };

        ConfirmDialog.show(this, null, EditReplaceRuleActivity.this.getString(R.string.confirm_delete_replace_rule), listener);
    }

    private void confirmEditRule(ReplaceRule rule) {
        ConfirmDialog.ConfirmListener listener = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int which) {
                // On confirmation the detail screen opens with this rule's values filled in. Its
                // reply sends those values back as the old pair, which lets case 125 find and
                // remove this rule.
                if (which == 0) {
                    Intent intent = new Intent(EditReplaceRuleActivity.this.getBaseContext(), EditReplaceRuleDetailActivity.class);
                    intent.putExtra("replaceFrom", rule.getFrom());
                    intent.putExtra("replaceTo", rule.getTo());
                    startActivityForResult(intent, 125);
                }
            }
        };

        ConfirmDialog.show(this, null, EditReplaceRuleActivity.this.getString(R.string.confirm_edit_replace_rule), listener);
    }
}
