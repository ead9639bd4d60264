/*
 * Shows a mixed list of social items with one shared row layout: a Sponsor in the list becomes an
 * ad row, and any other item becomes a post row. getItemViewType picks the kind from the item's
 * class. onCreateViewHolder tints the background of ad rows, and onBindViewHolder fills the
 * author, text and image from either the sponsor's fields or the post's fields. setItems only
 * swaps the list, so the caller must notify the adapter afterwards.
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
import com.evlemex.festyvent.model.event.Sponsor;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A row for each social item, and an ad row for each sponsor placed among them.
 */
public class EventSocialAdapter extends RecyclerView.Adapter<EventSocialAdapter.Row> {
    /**
     * RecyclerView keeps a separate pool of views for each type code, so a view tinted for an ad
     * is never reused for a post.
     */
    public static final int POST = 0;
    public static final int AD = 1;

    private final Context context;
    private final AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
    private ArrayList<SocialItem> items;
    private TabOverride tab;

    public EventSocialAdapter(ArrayList<SocialItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setTab(TabOverride tab) {
        this.tab = tab;
    }

    public void setItems(ArrayList<SocialItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Sponsor ? AD : POST;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_social, parent, false);
        if (viewType == AD) {
            view.setBackgroundResource(R.color.ad_background);
        }
        return new Row(view);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        SocialItem item = items.get(position);
        boolean ad = item instanceof Sponsor;
        // An ad shows the sponsor's name as its author and the sponsored label as its text.
        row.author.setText(ad ? ((Sponsor) item).name : item.author);
        row.text.setText(ad ? context.getString(R.string.sponsored) : item.text);
        String image = ad ? ((Sponsor) item).adImageUrl : item.imageUrl;
        // A null image URL hides the image view, so a post without a picture takes no image space.
        row.image.setVisibility(image != null ? View.VISIBLE : View.GONE);
        // Rows are recycled, so the placeholder is set first; otherwise a reused row would show
        // the previous item's image until the new one loads.
        row.image.setImageResource(R.drawable.image_placeholder);
        if (image != null) {
            ImageLoader.getInstance().displayImage(image, row.image, animateFirstListener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView author;
        final TextView text;
        final ImageView image;

        Row(View view) {
            super(view);
            author = view.findViewById(R.id.social_author);
            text = view.findViewById(R.id.social_text);
            image = view.findViewById(R.id.social_image);
        }
    }
}
