package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.brirodor.wozhuans.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The replace-rule list: a rule added and edited through the detail screen, one deleted, the list returned as JSON. */
@RunWith(RobolectricTestRunner.class)
public class EditReplaceRuleActivityTest {

    /** Fills the detail screen the list opened, saves it and hands its result back. */
    private static void detail(EditReplaceRuleActivity list, String from, String to) {
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        EditReplaceRuleDetailActivity detail = Robolectric.buildActivity(EditReplaceRuleDetailActivity.class, opened).setup().get();
        ((EditText) detail.findViewById(R.id.etReplaceFrom)).setText(from);
        ((EditText) detail.findViewById(R.id.etReplaceTo)).setText(to);
        detail.onSaveReplaceRuleDetail(null);
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
    }

    private static void clickRowAndConfirm(ListView rows, int position, int buttonId) {
        shadowOf(rows).populateItems();
        rows.getChildAt(position).findViewById(buttonId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsEditsDeletesAndReturnsTheRules() {
        Intent intent = new Intent().putExtra("replaceRuleListJsonString", "[{\"from\":\"Bank\",\"to\":\"B\"}]");
        EditReplaceRuleActivity list = Robolectric.buildActivity(EditReplaceRuleActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.lvRuleReplaceRules);
        assertEquals(1, rows.getAdapter().getCount());

        list.onInsertReplaceRule(null);
        detail(list, "password", "***");
        assertEquals(2, rows.getAdapter().getCount());

        // the new rule is on top; its edit screen opens filled and replaces it
        clickRowAndConfirm(rows, 0, R.id.btnEditReplaceRule);
        Intent opened = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals("password", opened.getStringExtra("replaceFrom"));
        detail(list, "password", "[hidden]");
        assertEquals(2, rows.getAdapter().getCount());

        clickRowAndConfirm(rows, 1, R.id.btnDeleteReplaceRule);
        assertEquals(1, rows.getAdapter().getCount());

        list.onSaveRuleReplaceRule(null);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("[{\"from\":\"password\",\"to\":\"[hidden]\"}]",
                shadowOf(list).getResultIntent().getStringExtra("replaceRuleListJsonString"));
    }
}
