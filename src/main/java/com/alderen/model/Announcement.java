/*
 * Immutable announcement for the list: five strings set once in the constructor, with getters for
 * the title, the message and the update time.
 */
package com.alderen.model;

public class Announcement {
    private final String createdAt;
    private final String message;
    private final String organizationId;
    private final String title;
    private final String updatedAt;

    public Announcement(String createdAt, String message, String organizationId, String title, String updatedAt) {
        this.createdAt = createdAt;
        this.message = message;
        this.organizationId = organizationId;
        this.title = title;
        this.updatedAt = updatedAt;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The list shows this value after BasicUtils reformats it, so it is expected in yyyy-MM-dd
     * HH:mm form.
     */
    public String getUpdatedAt() {
        return updatedAt;
    }
}
