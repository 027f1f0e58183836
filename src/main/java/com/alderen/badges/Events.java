/*
 * Counters for the events badge group; it adds nothing to Badge.
 */
package com.alderen.badges;

public class Events extends Badge {
    public Events(int bySchool, int byOrganization) {
        super(bySchool, byOrganization);
    }
}
