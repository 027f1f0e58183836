/*
 * Parcelable booking form that carries a student's details, two candidate dates, the chosen price
 * and a requested instructor between Android components. writeToParcel flattens it into ten
 * strings, the cost counting as two, and the Parcel constructor reads the same ten back in the
 * same order.
 */
package com.alderen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A private lesson booking as the student fills it in. Dates are in the form "MMMM dd, yyyy hh.mm a".
 */
public class PrivateLesson implements Parcelable {
    private String name;
    private String email;
    private String age;
    private String specialRequest;
    private String primaryDate;
    private String alternateDate;
    /**
     * Defaults to a cost with both parts null, so an instance built by the empty constructor can
     * still be written; writeToParcel dereferences cost and needs it non-null.
     */
    private PrivateLessonCost cost = new PrivateLessonCost(null, null);
    private String requestInstructor;
    private String phone;

    public PrivateLesson() {
    }

    public PrivateLesson(String name, String email, String age, String specialRequest, String primaryDate,
                         String alternateDate, PrivateLessonCost cost, String requestInstructor, String phone) {
        this.name = name;
        this.email = email;
        this.age = age;
        this.specialRequest = specialRequest;
        this.primaryDate = primaryDate;
        this.alternateDate = alternateDate;
        this.cost = cost;
        this.requestInstructor = requestInstructor;
        this.phone = phone;
    }

    protected PrivateLesson(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow the write order: six booking
        // strings, then price title and amount for the cost, then instructor and phone. A change
        // to either side must be mirrored in the other.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                new PrivateLessonCost(in.readString(), in.readString()), in.readString(), in.readString());
    }

    public static final Creator<PrivateLesson> CREATOR = new Creator<PrivateLesson>() {
        @Override
        public PrivateLesson createFromParcel(Parcel in) {
            return new PrivateLesson(in);
        }

        @Override
        public PrivateLesson[] newArray(int size) {
            return new PrivateLesson[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null markers and come back as null.
        for (String value : new String[]{name, email, age, specialRequest, primaryDate, alternateDate,
                cost.getPriceTitle(), cost.getAmount(), requestInstructor, phone}) {
            dest.writeString(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAge() {
        return age;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public String getPrimaryDate() {
        return primaryDate;
    }

    public String getAlternateDate() {
        return alternateDate;
    }

    public PrivateLessonCost getCost() {
        return cost;
    }

    public String getRequestInstructor() {
        return requestInstructor;
    }

    public String getPhone() {
        return phone;
    }
}
