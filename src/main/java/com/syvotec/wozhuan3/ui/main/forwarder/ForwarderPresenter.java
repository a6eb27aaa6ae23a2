/*
 * Operations the forwarding screen asks for: load and change the switch, load SMS stats, load the
 * rule count.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import com.brirodor.base.BasePresenter;

public interface ForwarderPresenter extends BasePresenter {

    void loadSwitchState();

    void updateSwitch(boolean checked);

    void loadSmsStats();

    void loadRuleCount();
}
