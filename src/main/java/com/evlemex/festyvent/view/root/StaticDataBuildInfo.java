/*
 * A lazily created single instance that reads three resource strings once and keeps them for the
 * rest of the process.
 */
package com.evlemex.festyvent.view.root;

import android.content.Context;

import com.evlemex.festyvent.R;

/**
 * The ids and addresses that this build is made for, from its resources.
 */
public class StaticDataBuildInfo {
    private static StaticDataBuildInfo instance;
    private final String programmeId;
    private final String platinumId;
    private final String postcardUrl;

    private StaticDataBuildInfo(Context context) {
        programmeId = context.getString(R.string.programmeId);
        platinumId = context.getString(R.string.platinumId);
        postcardUrl = context.getString(R.string.postcardUrl);
    }

    /**
     * Synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized StaticDataBuildInfo getInstance(Context context) {
        if (instance == null) {
            // The application context is used so that no Activity is held; only the first caller's
            // context is ever read.
            instance = new StaticDataBuildInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getProgrammeId() {
        return programmeId;
    }

    public String getPlatinumId() {
        return platinumId;
    }

    public String getPostcardUrl() {
        return postcardUrl;
    }
}
