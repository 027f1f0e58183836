/*
 * Counters for the announcements badge group; it adds nothing to Badge.
 */
package com.alderen.badges;

public class Announcement extends Badge {
    public Announcement(int bySchool, int byOrganization) {
        super(bySchool, byOrganization);
    }
}
