package com.renmeren.rosetidal.common;

/**
 * One row of a list-select popup: the text shown and the menu code the row stands for. A row made
 * from its title alone is identified by its position instead.
 */
public class SelectPopupItem {
    private final String title;
    /**
     * Not final, and left at 0 when only a title is given.
     */
    private int menuIndex;

    public SelectPopupItem(String title) {
        this.title = title;
    }

    public SelectPopupItem(String title, int menuIndex) {
        this.title = title;
        this.menuIndex = menuIndex;
    }

    public String getTitle() {
        return title;
    }

    public int getMenuIndex() {
        return menuIndex;
    }
}
