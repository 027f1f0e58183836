/*
 * Mutable school entry holding a key, a display name and a checked flag that the setters change in
 * place; School(name) sets only the name, leaving key null and checked false.
 */
package com.alderen.model;

public class School {
    private String key;
    private String name;
    private boolean checked;

    public School() {
    }

    public School(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
