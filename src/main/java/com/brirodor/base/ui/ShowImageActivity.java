package com.brirodor.base.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;

/**
 * Shows the drawable named by the extra "imageName", with the text of the extra "imageDesc".
 */
public class ShowImageActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_image);
        super.onCreate(savedInstanceState);
        String imageName = getIntent().getStringExtra("imageName");
        int resId = imageName == null ? 0 : getResources().getIdentifier(imageName, "drawable", getPackageName());
        ImageView image = findViewById(R.id.ivShowImage);
        if (resId != 0) {
            image.setImageResource(resId);
        }
        ((TextView) findViewById(R.id.tvShowImageDesc)).setText(getIntent().getStringExtra("imageDesc"));
    }
}
