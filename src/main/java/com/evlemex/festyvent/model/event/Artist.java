/*
 * An event's artist; getAllArtistsByTag in TypedEvent picks out the artists whose tags list holds
 * the tag asked for.
 */
package com.evlemex.festyvent.model.event;

import java.util.ArrayList;
import java.util.List;

public class Artist {
    long id;
    String name;
    public String imageUrl;
    public List<String> tags = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
