/*
 * Stateless Parcelable: writeToParcel writes nothing, so a round trip through a Parcel only
 * produces a new empty instance.
 */
package com.alderen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The school's private lesson settings, handed to LessonService beside the booking.
 */
public class PrivateLessonSettings implements Parcelable {

    public PrivateLessonSettings() {
    }

    public static final Creator<PrivateLessonSettings> CREATOR = new Creator<PrivateLessonSettings>() {
        @Override
        public PrivateLessonSettings createFromParcel(Parcel in) {
            // Nothing was written, so nothing is read here; reading would take values belonging to
            // whatever follows in the same parcel.
            return new PrivateLessonSettings();
        }

        @Override
        public PrivateLessonSettings[] newArray(int size) {
            return new PrivateLessonSettings[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
