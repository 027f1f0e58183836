package com.alderen.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class BasicUtils {

    /** An event's "yyyy-MM-dd HH:mm" date for display; text that does not parse, or null, comes back unchanged. */
    public static String changeDateFormat(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("MMMM dd, yyyy hh:mm a").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
