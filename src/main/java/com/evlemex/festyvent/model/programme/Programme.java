/*
 * A series of events that fills TypedEvent with its own uid, theme, sponsors and artists, so the
 * tabs treat it like a single event; unlike SingleEvent it is not an Events, so it has no times or
 * lineups.
 */
package com.evlemex.festyvent.model.programme;

import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.EventTheme;
import com.evlemex.festyvent.model.event.Sponsor;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of events, posted sticky in gold builds.
 */
public class Programme implements TypedEvent {
    String uid;
    String name;
    String locationPermissionConfig;
    EventTheme theme;
    List<Sponsor> sponsors = new ArrayList<>();
    List<Artist> artists = new ArrayList<>();

    /**
     * Mirrors the getter of this name on SingleEvent and Platinum.
     */
    public String getLocationPermissionConfig() {
        return locationPermissionConfig;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public EventTheme getTheme() {
        return theme;
    }

    @Override
    public List<Sponsor> getSponsors() {
        return sponsors;
    }

    @Override
    public List<Artist> getArtists() {
        return artists;
    }
}
