/*
 * ListView subclass for the rule list. Each constructor passes its arguments to ListView and then
 * calls initView, and setAdapter only forwards to the parent, so it behaves like a plain ListView.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class RulesListView  extends ListView {
    public RulesListView(Context context) {
        super(context);
        initView(context);
    }
    private void initView(Context context) {
    }
    public RulesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RulesListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

}
