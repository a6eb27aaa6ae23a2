package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * A phone of the "by net" list, with its check state in the chooser.
 */
public class NetNumber implements Serializable {

    private String number;
    private boolean checked;

    public NetNumber(String number, boolean checked) {
        this.number = number;
        this.checked = checked;
    }

    public void toggleChecked() {
        checked = !checked;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
