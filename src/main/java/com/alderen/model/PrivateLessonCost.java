/*
 * Immutable pair of a price label and its amount, both kept as strings; PrivateLesson writes and
 * reads the two as consecutive parcel entries.
 */
package com.alderen.model;

/**
 * The price chosen for a private lesson.
 */
public class PrivateLessonCost {
    private final String priceTitle;
    private final String amount;

    public PrivateLessonCost(String priceTitle, String amount) {
        this.priceTitle = priceTitle;
        this.amount = amount;
    }

    public String getPriceTitle() {
        return priceTitle;
    }

    public String getAmount() {
        return amount;
    }
}
