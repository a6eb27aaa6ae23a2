/*
 * Runnable that ChooseRuleClickListener queues; it passes result 0, meaning confirm, to that
 * listener's confirm listener.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

class ChooseRuleRunnable implements Runnable {
    final ChooseRuleClickListener owner;
    ChooseRuleRunnable(ChooseRuleClickListener chooseRuleClickListener) {
        owner = chooseRuleClickListener;
    }

    @Override
    public void run() {
        owner.listener.onResult(0);
    }
}
