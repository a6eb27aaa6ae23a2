/*
 * Display callbacks the presenter drives on the main thread, plus getActivity, whose null result
 * the presenter treats as the screen being gone.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import android.app.Activity;

import com.brirodor.base.BaseView;
import com.syvotec.wozhuan3.domain.SMSStat;

public interface ForwarderView extends BaseView<ForwarderPresenter> {

    void hideRemains(int remains);

    void showRemains(int smsFwd, int remains);

    void showSmsStats(SMSStat stat);

    void showFwdSwitch(Boolean show);

    void showRuleCount(Integer count);

    Activity getActivity();
}
