/*
 * A SlidingDrawer whose content lists the sponsor names of a sticky event on the bus.
 * setSponsorsSource chooses which sticky type init reads: SingleEvent for EVENT, Programme for
 * SERIES. init is meant to run after that event is posted, and it can run again to refresh.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Sponsor;
import com.evlemex.festyvent.model.programme.Programme;

import de.greenrobot.event.EventBus;

/**
 * A drawer, opened by its handle, listing the sponsors of the sticky event of its source.
 */
public class SponsorSlidingDrawer extends SlidingDrawer {
    public enum SponsorsSource { EVENT, SERIES }

    private SponsorsSource source = SponsorsSource.EVENT;

    public SponsorSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSponsorsSource(SponsorsSource source) {
        this.source = source;
    }

    /** Fills the drawer from the source's sticky event; it shows only when there are sponsors. */
    public void init() {
        Class<? extends TypedEvent> type = source == SponsorsSource.EVENT ? SingleEvent.class : Programme.class;
        TypedEvent event = EventBus.getDefault().getStickyEvent(type);
        // The drawer's content view must be a ViewGroup, since the names are added to it as
        // children.
        ViewGroup list = (ViewGroup) getContent();
        // Clearing first keeps repeated init calls from listing the same names twice.
        list.removeAllViews();
        if (event != null) {
            for (Sponsor sponsor : event.getSponsors()) {
                TextView name = new TextView(getContext());
                name.setText(sponsor.name);
                list.addView(name);
            }
        }
        // When there is no sticky event or no sponsors, there are no children, so the whole drawer
        // is hidden.
        setVisibility(list.getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void showHandle() {
        getHandle().setVisibility(VISIBLE);
    }
}
