package com.evlemex.festyvent.model;

import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.EventTheme;
import com.evlemex.festyvent.model.event.Sponsor;

import java.util.ArrayList;
import java.util.List;

/**
 * What the event tabs show, for a single event or a series programme alike.
 */
public interface TypedEvent {
    /**
     * Shared by events and programmes, so the tabs need not know which one they show.
     */
    String getUid();

    EventTheme getTheme();

    List<Sponsor> getSponsors();

    List<Artist> getArtists();

    /** Every artist for a null tag, else those tagged with it. */
    default List<Artist> getAllArtistsByTag(String tag) {
        List<Artist> tagged = new ArrayList<>();
        for (Artist artist : getArtists()) {
            // Matching is exact and case-sensitive, through List.contains.
            if (tag == null || artist.tags.contains(tag)) {
                tagged.add(artist);
            }
        }
        return tagged;
    }

    /** A new list, in the order given, of the sponsors that have an ad. */
    default ArrayList<Sponsor> getSponsorsWithAds() {
        ArrayList<Sponsor> withAds = new ArrayList<>();
        for (Sponsor sponsor : getSponsors()) {
            // Only a null ad URL leaves a sponsor out.
            if (sponsor.adImageUrl != null) {
                withAds.add(sponsor);
            }
        }
        return withAds;
    }
}
