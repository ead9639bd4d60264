/*
 * Shows one artist's name in a plain TextView. The event comes from the bus's sticky SingleEvent,
 * or from the sticky Programme when there is none. The id from the intent is matched against each
 * of that event's artists.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.programme.Programme;

import de.greenrobot.event.EventBus;

/**
 * The performer screen: the artist that "performer_id" names, from the loaded event or series.
 */
public class PerformanceViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing the id is -1, and the text stays empty unless an artist has
        // that id.
        long id = getIntent().getLongExtra("performer_id", -1);
        TextView name = new TextView(this);
        // A sticky SingleEvent or Programme must already be posted before this screen starts.
        TypedEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        if (event == null) {
            event = EventBus.getDefault().getStickyEvent(Programme.class);
        }
        for (Artist artist : event.getArtists()) {
            // When several artists match, the last one's name is shown.
            if (artist.getId() == id) {
                name.setText(artist.getName());
            }
        }
        setContentView(name);
    }
}
