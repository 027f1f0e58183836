/*
 * Counters for the requirement videos badge group; it adds nothing to Badge.
 */
package com.alderen.badges;

public class RequirementVideos extends Badge {
    public RequirementVideos(int bySchool, int byOrganization) {
        super(bySchool, byOrganization);
    }
}
