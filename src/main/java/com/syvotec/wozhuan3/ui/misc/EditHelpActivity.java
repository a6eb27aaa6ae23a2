package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;

/**
 * Shows one help text: the title from the "helpTitle" extra and the string resource named by the
 * "helpContentResId" extra (HTML allowed).
 */
public class EditHelpActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_help);
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("helpTitle"));
        int contentResId = getIntent().getIntExtra("helpContentResId", 0);
        if (contentResId != 0) {
            String content = getString(contentResId).replace("\n", "<br>");
            ((TextView) findViewById(R.id.tvHelpContent)).setText(Html.fromHtml(content));
        }
    }
}
