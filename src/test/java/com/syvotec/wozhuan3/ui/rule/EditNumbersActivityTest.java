package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.wozhuans.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The number list editor: numbers added, edited with the format check, deleted, imported from contacts, returned. */
@RunWith(RobolectricTestRunner.class)
public class EditNumbersActivityTest {

    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void editRow(ListView list, int position, String newValue) {
        shadowOf(list).populateItems();
        list.getChildAt(position).findViewById(R.id.btnEditNumber).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(newValue);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsEditsWithFormatCheckDeletesImportsAndReturns() {
        Intent intent = new Intent().putStringArrayListExtra("numberList", new ArrayList<>(Arrays.asList("10086")))
                .putExtra("checkNumberFormat", "true");
        EditNumbersActivity editor = Robolectric.buildActivity(EditNumbersActivity.class, intent).setup().get();
        ListView list = editor.findViewById(R.id.lvRuleNumbers);
        assertEquals(View.GONE, editor.findViewById(R.id.tvNumberFormatDesc).getVisibility());

        ((EditText) editor.findViewById(R.id.etInputNewNumber)).setText("13800000000");
        editor.findViewById(R.id.btnInsertNewNumber).performClick();
        assertEquals(2, list.getAdapter().getCount());

        // the format check was asked for: a non-number is refused, a number with + is taken
        editRow(list, 0, "abc");
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.bad_phone_number)));
        assertEquals("13800000000", list.getAdapter().getItem(0));
        editRow(list, 0, "+8613900000000");
        assertEquals("+8613900000000", list.getAdapter().getItem(0));

        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.btnDeleteNumber).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        editor.findViewById(R.id.btnChooseContacts).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ChooseContactsActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList("555 01"))));

        editor.findViewById(R.id.tvSaveRuleNumbers).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(Arrays.asList("555__01", "+8613900000000"),
                shadowOf(editor).getResultIntent().getStringArrayListExtra("numbers"));
    }

    @Test
    public void excludeNumbersShowTheWildcardHintAndSkipTheFormatCheck() {
        Intent intent = new Intent().putStringArrayListExtra("numberList", new ArrayList<>(Arrays.asList("1065")))
                .putExtra("checkNumberFormat", "false").putExtra("supportWildcard", "true");
        EditNumbersActivity editor = Robolectric.buildActivity(EditNumbersActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tvNumberFormatDesc).getVisibility());
        ListView list = editor.findViewById(R.id.lvRuleNumbers);
        editRow(list, 0, "1065*");
        assertEquals("1065*", list.getAdapter().getItem(0));
    }
}
