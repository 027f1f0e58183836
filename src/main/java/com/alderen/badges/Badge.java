package com.alderen.badges;

/**
 * The two counters of one badge group in a device record: for the device's school and for the
 * whole organization.
 */
public class Badge {
    private final int bySchool;
    private final int byOrganization;

    public Badge(int bySchool, int byOrganization) {
        this.bySchool = bySchool;
        this.byOrganization = byOrganization;
    }

    public int getBySchool() {
        return bySchool;
    }

    public int getByOrganization() {
        return byOrganization;
    }
}
