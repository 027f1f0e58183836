package com.alderen.helper;

public class DojoConfig {
    /** The platform written into the device record. */
    public static final String PLATFORM = "android";
}
