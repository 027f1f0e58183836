/*
 * Immutable row model for the news and events list; the constructor fixes every field and the
 * getters only read them back, so changing a row means building a new instance.
 */
package com.alderen.model;

/**
 * A row of the news and events list: view type 1 and 3 are the news and events headers, 2 a news
 * item and 4 an event.
 */
public class ItemNewsEvent {
    /**
     * Picks the row layout; no other field is checked against it, so header rows may carry nulls.
     */
    private final int viewType;
    private final String type;
    private final String createdAt;
    private final String description;
    private final String organizationId;
    private final String schedule;
    private final String title;
    private final String updatedAt;
    private final int rsvp;
    private final String rsvpId;
    private final long signUpCost;
    private final String endDate;
    private final String isCkEditor;

    /**
     * Thirteen positional parameters, ten of them strings, so arguments in the wrong order compile
     * without complaint; callers must keep to this order.
     */
    public ItemNewsEvent(int viewType, String type, String createdAt, String description, String organizationId,
                         String schedule, String title, String updatedAt, int rsvp, String rsvpId, long signUpCost,
                         String endDate, String isCkEditor) {
        this.viewType = viewType;
        this.type = type;
        this.createdAt = createdAt;
        this.description = description;
        this.organizationId = organizationId;
        this.schedule = schedule;
        this.title = title;
        this.updatedAt = updatedAt;
        this.rsvp = rsvp;
        this.rsvpId = rsvpId;
        this.signUpCost = signUpCost;
        this.endDate = endDate;
        this.isCkEditor = isCkEditor;
    }

    public int getViewType() {
        return viewType;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getTitle() {
        return title;
    }

    public int getRsvp() {
        return rsvp;
    }

    public String getRsvpId() {
        return rsvpId;
    }

    public long getSignUpCost() {
        return signUpCost;
    }

    public String getEnd_date() {
        return endDate;
    }

    /**
     * Returns the isCkEditor string as is, without turning it into a boolean.
     */
    public String getIsCkeEditor() {
        return isCkEditor;
    }
}
