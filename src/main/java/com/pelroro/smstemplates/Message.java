/*
 * Holds one SMS template: its id, text, category id, and favourite and new flags. It also has a
 * viewType that tells the list adapter whether the entry is a message or an ad placeholder.
 */
package com.pelroro.smstemplates;

import java.io.Serializable;

public class Message implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * MessageFragment also uses this as the cursor column name when reading the message text.
     */
    public static final String KEY = "MESSAGE";

    private boolean isfav;
    private String message;
    private boolean IsNew;
    private int Id;
    private int cat;
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public boolean isfav() {
        return isfav;
    }

    public void setIsfav(boolean isfav) {
        this.isfav = isfav;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isNew() {
        return IsNew;
    }

    public void setIsNew(boolean isNew) {
        IsNew = isNew;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
