/*
 * Counters for the contact badge group; it adds nothing to Badge.
 */
package com.alderen.badges;

public class ContactUs extends Badge {
    public ContactUs(int bySchool, int byOrganization) {
        super(bySchool, byOrganization);
    }
}
