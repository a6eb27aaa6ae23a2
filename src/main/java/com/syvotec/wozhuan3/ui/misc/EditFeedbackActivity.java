/*
 * Collects free-text feedback, stores it, marks it sent and hands it to FeedbackTask, then closes
 * the screen.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.task.FeedbackTask;

/**
 *  反馈问题
 */
public class EditFeedbackActivity extends BaseSubActivity {
    /**
     * Set in onCreate once the layout is in place; null before that.
     */
    EditText feedbackInput;

    private void saveSetting(String key, String value) {
        KeyValueStore.getInstance(getBaseContext()).putValue(key, value);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        super.onCreate(savedInstanceState);
        feedbackInput = findViewById(R.id.etFeedback);
        setTitle(getString(R.string.edit_feedback_title));
    }

    public void onSaveFeedback(View view) {
        // Empty or whitespace-only input does nothing and keeps the screen open.
        if(feedbackInput != null && feedbackInput.getText().toString().trim().length() != 0) {
            // Trimmed text must be longer than six characters: "  hello  " trims to five and shows
            // the failure toast, while "hello!!" with seven passes.
            if (feedbackInput.getText() != null && feedbackInput.getText().toString().trim().length() > 6) {
                saveSetting("feedback", feedbackInput.getText().toString().trim());
                // The sent flag is set together with the stored text, which goes to the server.
                KeyValueStore.getInstance(this).putValue("sent_feedback", "true");
                FeedbackTask.send(this, feedbackInput.getText().toString().trim());
                Toast.makeText(getBaseContext(), getString(R.string.save_feedback_ok), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.save_feedback_failed), Toast.LENGTH_LONG).show();
            }
            // Reached for both outcomes, so a too-short entry also closes the screen after its
            // toast.
            finish();
        }
    }
}
