/*
 * A device's stored record: its badge groups, its platform text and the id of the school chosen
 * for it, all kept as plain bean properties.
 */
package com.alderen.badges;

/**
 * A device record under devices/&lt;organization&gt;/&lt;token&gt;.
 */
public class Device {
    private Badges badges;
    private String platform;
    /**
     * With the accessors getSchool_id and setSchool_id, the bean property name stays school_id.
     */
    private String school_id;

    public Badges getBadges() {
        return badges;
    }

    public void setBadges(Badges badges) {
        this.badges = badges;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }
}
