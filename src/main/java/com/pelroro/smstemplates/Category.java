/*
 * A mutable holder with no logic of its own: each field is set and read on its own and nothing
 * ties them together, so a half-filled instance can exist. Id, title, colour and icon have getter
 * and setter pairs, and isNew has only a setter.
 */
package com.pelroro.smstemplates;

/**
 * One row of T_CAT, as MainFragment loads it.
 */
public class Category {
    private int id;
    private String title;
    private String color;
    private String icon;
    private boolean isNew;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
