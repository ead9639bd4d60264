/*
 * An event with its theme, sponsors, artists and remote configuration, giving an Events the
 * TypedEvent view the tabs use; getUid comes from Events.
 */
package com.evlemex.festyvent.model.event;

import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.search.Events;

import java.util.ArrayList;
import java.util.List;

/**
 * The event that a single-event build is about, posted sticky once loaded.
 */
public class SingleEvent extends Events implements TypedEvent {
    String locationPermissionConfig;
    /**
     * Utils.getConf reads this from the sticky copy; null means no remote configuration is in
     * force.
     */
    public AppConfigurations appConfigurations;
    EventTheme theme;
    List<Sponsor> sponsors = new ArrayList<>();
    List<Artist> artists = new ArrayList<>();

    public String getLocationPermissionConfig() {
        return locationPermissionConfig;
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
