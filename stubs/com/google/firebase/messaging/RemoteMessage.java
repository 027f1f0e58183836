/*
 * Stand-in for Firebase's RemoteMessage: the data of a push message as a map of strings.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                if (bundle.get(key) != null) {
                    data.put(key, String.valueOf(bundle.get(key)));
                }
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
