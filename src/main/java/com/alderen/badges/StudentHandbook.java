/*
 * Counters for the handbook badge group; it adds nothing to Badge.
 */
package com.alderen.badges;

public class StudentHandbook extends Badge {
    public StudentHandbook(int bySchool, int byOrganization) {
        super(bySchool, byOrganization);
    }
}
