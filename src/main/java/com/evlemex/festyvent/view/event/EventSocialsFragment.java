/*
 * Shows an event's social feed in a vertical list with sponsor ads mixed into it. Feed items come
 * in over EventBus on a background thread and are applied on the UI thread, creating the adapter
 * on the first feed and refreshing it on later ones. The current SingleEvent or Programme, kept
 * from sticky delivery, supplies the sponsors for the ads and is posted back as a refresh request
 * whenever the tab becomes visible. The scroll position is saved on pause and restored on resume
 * through one bundle shared by all instances.
 */
package com.evlemex.festyvent.view.event;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Sponsor;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.social.SocialFeed;
import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.RefreshSocialStreams;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.custom_adapters.EventSocialAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

public class EventSocialsFragment extends Fragment {

    private String TAGNAME = "EventSocialsFragment";

    private View rootView;
    private RecyclerView recyclerView;
    private EventSocialAdapter eventSocialAdapter;
    private LinearLayoutManager mLayoutManager;

    private ServerUser user;


    private TypedEvent timelineData;

    private TabOverride tab;

    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Static, so a position saved by one instance is restored by whichever instance resumes next.
     */
    private static Bundle mBundleRecyclerViewState;

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public EventSocialsFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_event_socials, container, false);
        recyclerView = rootView.findViewById(R.id.fragment_socials_recycler);

        mLayoutManager = new LinearLayoutManager(rootView.getContext());

        recyclerView.setLayoutManager(mLayoutManager);

        // Usually null on first creation; the first SocialFeed sets the adapter. On a later view
        // recreation the existing adapter is reattached.
        recyclerView.setAdapter(eventSocialAdapter);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && timelineData != null) {
            // Asks for fresh social streams for the current data only once that data has arrived.
            EventBus.getDefault().post(new RefreshSocialStreams(timelineData));
        }
    }


    public void onEventMainThread(ServerUser user) {
        this.user = user;
    }

    public void onEventMainThread(UserLogout userLogout) {
        this.user = null;
    }

    /**
     * Delivered on a background thread, so all list and adapter work is posted to the UI thread.
     * The items are copied into a new list so the ad insertion does not alter the feed's own list.
     */
    public void onEventAsync(final SocialFeed feed) {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                ArrayList<SocialItem> social = new ArrayList<>(feed.getItems());
                addAds(social);
                if (eventSocialAdapter == null) {
                    eventSocialAdapter = new EventSocialAdapter(social, getActivity());
                    // The tab override is only passed when the adapter is first created, so setTab
                    // must come before the first feed to take effect.
                    eventSocialAdapter.setTab(tab);
                    recyclerView.setAdapter(eventSocialAdapter);
                }
                else {
                    eventSocialAdapter.setItems(social);
                    eventSocialAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    public void onEventMainThread(SingleEvent timelineData) {
        this.timelineData = timelineData;
    }

    public void onEventMainThread(Programme timelineData) {
        this.timelineData = timelineData;
    }

    public void onResume() {
        super.onResume();
        if(mBundleRecyclerViewState != null) {
            Parcelable state = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            recyclerView.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    public void onPause() {
        super.onPause();

        mBundleRecyclerViewState = new Bundle();
        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
    }


    private void addAds(ArrayList<SocialItem> social) {

        // Falls back to the sticky SingleEvent when no data has been delivered to this fragment
        // yet.
        if (timelineData == null) {
            timelineData = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        }

        ArrayList<Sponsor> sponsors = timelineData.getSponsorsWithAds();
        // Shuffling varies which sponsors fill the early ad slots on each feed update.
        Collections.shuffle(sponsors);

        int k=0;
        // ads go in at positions 3, 7, 11, 15, ...

        int socialSize = social.size();
        int sponsorsSize = sponsors.size();

        // socialSize is read before any insertion, so the bound uses the original count. With 10
        // items and 3 sponsors, ads go in at 3 and then 7; the next index, 11, is not below 10, so
        // the third sponsor is left out. With no sponsors, nothing is added.
        for (int i=3; i < socialSize && k < sponsorsSize; k++) {
            social.add(i, sponsors.get(k));
            i += 4;
        }

    }

    public void setTab(TabOverride tab) {
        this.tab = tab;
    }
}
