/*
 * Shows a filterable grid of one event's artists. The constructor reads the artists from the event
 * once, by tag, and keeps them as the full list. refreshArtistsWithName builds each filtered list
 * from that full list, so a second filter never narrows an earlier result, and then redraws. Each
 * cell gets a placeholder and then the artist's image, loaded at a square size.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.Artist;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The artists of an event (those with the tag, when there is one), a grid cell each with the
 * artist's image, loaded at imageSize pixels, and name.
 */
public class PerformersListAdapter extends RecyclerView.Adapter<PerformersListAdapter.Cell> {
    private final Context context;
    private final List<Artist> artists;
    private final ImageSize imageSize;
    private List<Artist> shown;

    public PerformersListAdapter(Context context, TypedEvent event, int imageSize, String tag) {
        this.context = context;
        this.artists = event.getAllArtistsByTag(tag);
        // Width and height come from the same number, so 200 asks the loader for a 200 by 200
        // image.
        this.imageSize = new ImageSize(imageSize, imageSize);
        this.shown = artists;
    }

    /** Shows the artists whose name holds the text, in any case; an empty text shows them all. */
    public void refreshArtistsWithName(String name) {
        // A new list is built rather than clearing shown, because shown starts out as the very
        // same object as artists and clearing it would empty the full list.
        shown = new ArrayList<>();
        for (Artist artist : artists) {
            // Both sides are lowercased, so the text "dj" matches "DJ Shadow".
            if (artist.getName().toLowerCase().contains(name.toLowerCase())) {
                shown.add(artist);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Cell(LayoutInflater.from(context).inflate(R.layout.item_performer, parent, false));
    }

    @Override
    public void onBindViewHolder(Cell cell, int position) {
        Artist artist = shown.get(position);
        cell.name.setText(artist.getName());
        // Cells are recycled, so the placeholder replaces the previous artist's image while the
        // new one loads.
        cell.image.setImageResource(R.drawable.image_placeholder);
        ImageLoader.getInstance().displayImage(artist.imageUrl, cell.image, imageSize);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class Cell extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Cell(View view) {
            super(view);
            image = view.findViewById(R.id.performer_image);
            name = view.findViewById(R.id.performer_name);
        }
    }
}
