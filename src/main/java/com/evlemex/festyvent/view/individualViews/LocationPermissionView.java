package com.evlemex.festyvent.view.individualViews;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Tells the user why the app asks for their location: the message given in "data".
 */
public class LocationPermissionView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        // A missing "data" extra gives null, which the TextView shows as empty text.
        message.setText(getIntent().getStringExtra("data"));
        setContentView(message);
    }
}
