/*
 * Counters for the class schedule badge group; it adds nothing to Badge.
 */
package com.alderen.badges;

public class ClassSchedule extends Badge {
    public ClassSchedule(int bySchool, int byOrganization) {
        super(bySchool, byOrganization);
    }
}
