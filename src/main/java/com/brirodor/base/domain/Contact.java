package com.brirodor.base.domain;

/**
 * A contact's phone number as listed by the contact picker, with its ticked state.
 */
public class Contact {

    private final String name;
    private final String number;
    private boolean selected;

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggle() {
        selected = !selected;
    }
}
