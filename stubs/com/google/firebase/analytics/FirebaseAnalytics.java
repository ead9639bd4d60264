// Stand-in for Firebase Analytics (not served here): the events logged are kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    public static final class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Keeps a copy of the parameters, as the caller may reuse its bundle. */
    public synchronized void logEvent(String name, Bundle params) {
        // Any name is kept, while Firebase drops invalid event names.
        events.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }
}
