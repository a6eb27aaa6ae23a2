package com.syvotec.wozhuan3.ui.main.logs;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one smsin_item row, filled by SmsFlowAdapter.getView and read by SmsStatusBinder.
 */
public class ViewHolder {
    public RelativeLayout smsInRoot;
    public RelativeLayout smsOutRoot;
    public RelativeLayout numbersLayout;
    public RelativeLayout checkboxLayout;
    public RelativeLayout tagsLayout;
    public TextView fromText;
    public TextView smsInText;
    public TextView smsInTimeText;
    public TextView smsOutTimeText;
    public TextView smsOutText;
    public TextView smsOutToText;
    public TextView forwardedText;
    public TextView forwardedWxText;
    public TextView helpText;
    public TextView debugText;
    public TextView webForwardedText;
    public TextView emailForwardedText;
    public TextView wzbotForwardedText;
    public CheckBox checkBox;
    public ImageView favIcon;
    public FrameLayout tagsFrame;
}
