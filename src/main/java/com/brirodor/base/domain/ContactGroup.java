package com.brirodor.base.domain;

/**
 * A contact group as listed by the group picker, with its ticked state.
 */
public class ContactGroup {

    private final String id;
    private final String title;
    private boolean selected;

    public ContactGroup(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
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
