/*
 * Shows an event's performers as a two-column searchable grid, filtered by an optional tag taken
 * from the fragment arguments. Data arrives over EventBus: on start the fragment registers as a
 * sticky subscriber, so the last posted SingleEvent or Programme is delivered at once and rebuilds
 * the adapter, with the tab's series flag choosing which of the two is used. A pending DeepLink
 * naming one of the listed artists opens that artist's performance screen. Analytics for a visible
 * tab are logged straight away when the Firebase instance exists, or queued in a bundle that
 * onAttach sends once it creates that instance.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.custom_adapters.PerformersListAdapter;
import com.evlemex.festyvent.view.individualViews.SponsorSlidingDrawer;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EventPerformersFragment extends Fragment {

    private Context context;

    private LayoutInflater inflater;

    private boolean userScrolled;
	/**
	 * Each instance keeps its own saved scroll position, so every tab restores its own.
	 */
	private Bundle mBundleRecyclerViewState;
	Parcelable state;
    /**
     * Filter tag from the arguments; null means the unfiltered artist list and selects the ARTISTS
     * analytics event rather than FILTERED_ARTISTS.
     */
    private String tag;
    private String tabName;
    private RecyclerView recyclerView;
    private RelativeLayout mToolbar;
    private SearchView searchView;
    private PerformersListAdapter performersListAdapter;
    private SponsorSlidingDrawer sponsorsDrawer;
    private TypedEvent event;
    private GridLayoutManager layoutManager;
    /**
     * True for series tabs, which take Programme data; false tabs take SingleEvent data instead.
     */
    private boolean isTabSeries;

    //Firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Analytics payload built in setUserVisibleHint and held here when no Firebase instance exists
     * yet; it is set back to null once logged.
     */
    private Bundle firebaseBundle;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private final String KEY_RECYCLER_STATE = "recycler_state";

    /**
     * Resets the pull-down toolbar to hidden on each resume, then restores the grid scroll
     * position saved in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

		// The action bar height from the theme is the toolbar's hidden offset; if the attribute
		// does not resolve, the offset stays 0 and the toolbar is left in place.
		TypedValue tv = new TypedValue();

		int actionBarSize = 0;
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

		recyclerView.setTranslationY(0);
		// The list sits at its normal position and the toolbar is pushed up out of view, matching
		// the touch listener's initial controlsVisible of false.
		mToolbar.setTranslationY(-actionBarSize);

        if(mBundleRecyclerViewState != null &&  layoutManager != null) {
			Parcelable state = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            layoutManager.onRestoreInstanceState(state);
        }
    }

    /**
     * Older platform callback; stores the activity as context for starting performance screens
     * from deep links.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The Firebase instance is created only once; any bundle queued while it was missing is
		// logged here and cleared, so it is sent a single time.
		if (mFirebaseAnalytics == null) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			if(firebaseBundle != null) {
				if(tag != null) {
					mFirebaseAnalytics.logEvent("FILTERED_ARTISTS", firebaseBundle);
				} else {
					mFirebaseAnalytics.logEvent("ARTISTS", firebaseBundle);
				}
				firebaseBundle = null;
			}
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_event_performers, container, false);
        // Arguments are required here; a fragment created without them fails on this call.
        tag = getArguments().getString("tag",null);
        isTabSeries = getArguments().getBoolean("is_tab_series",false);

        recyclerView = v.findViewById(R.id.fragment_performers_recycler_view);
        // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change,
        // which fits the repeated filtering by search text.
        recyclerView.setHasFixedSize(true);

        layoutManager =
                new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);


        searchView = v.findViewById(R.id.toolbar_search_view);
        // Submit both logs a search analytics event and filters; each text change filters without
        // logging. Both skip filtering when no data has arrived yet and the adapter is still null.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

				Bundle bundle = new Bundle();
				bundle.putString("search_term",query);
				bundle.putString("item_category", "ARTISTS");

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                mFirebaseAnalytics.logEvent("search", bundle);

                PerformersListAdapter adapter = (PerformersListAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.refreshArtistsWithName(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                PerformersListAdapter adapter = (PerformersListAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.refreshArtistsWithName(newText);
                }
                return true;
            }
        });

        sponsorsDrawer = v.findViewById(R.id.performers_sliding_drawer);

        // When the event has not been received yet, the drawer is hidden here; the event handlers
        // later either call init on it or hide it again.
        if(event != null && event.getTheme() != null && event.getTheme().isSponsorDrawerEnabled()) {
            sponsorsDrawer.setVisibility(View.VISIBLE);
            sponsorsDrawer.showHandle();
        }
        else {
            sponsorsDrawer.setVisibility(View.GONE);
        }

        mToolbar = v.findViewById(R.id.toolbar);
        searchView.setIconifiedByDefault(false);

        searchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });



        // Reveals the toolbar when the user drags down past the top of the list, and hides it
        // again as soon as the list scrolls away from the top.
        recyclerView.setOnTouchListener( new View.OnTouchListener() {
            private boolean controlsVisible = false;
            private float downY;
            // Pull distance in raw pixels. With a down at y=200 and a move to y=320 the delta is
            // 120, which is over 100 and shows the controls; a move to y=280 gives 80 and does
            // nothing.
            private static final float OVERSCROLL_THRESHOLD_IN_PIXELS = 100;

            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
				GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                int visibleItemCount = recyclerView.getChildCount();

                // The top counts as reached only when item 0 is the first visible item and its
                // view is flush with the list's top edge, so a partly scrolled first row does not
                // count.
                boolean reachedTop = firstVisibleItem == 0 &&
                        (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).getTop() == 0);

                boolean reachedBottom = firstVisibleItem + visibleItemCount == totalItemCount &&
                        recyclerView.getChildAt(visibleItemCount-1).getBottom() <=
                        recyclerView.getHeight() /* recyclerView height */;

                // are we at the top?
                if (reachedTop) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downY = event.getY();
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // look for the swipe gesture
                            float deltaY = event.getY() - downY;

                            if (reachedTop &&
                                    deltaY > OVERSCROLL_THRESHOLD_IN_PIXELS &&
                                    !controlsVisible) {

                                // show controls
                                recyclerView.animate()
                                        .translationY(mToolbar.getHeight())
                                        .setInterpolator(new DecelerateInterpolator(2));
                                mToolbar.animate()
                                        .translationY(0)
                                        .setInterpolator(new DecelerateInterpolator(2));
                                controlsVisible = true;
                            }
                        }
                    }
                } else {
                    // Until the top is reached, the start point follows the drag, so the delta
                    // above counts only the overscroll from the top.
                    downY = event.getY();
                    if (event.getAction() == MotionEvent.ACTION_MOVE &&
                            controlsVisible) {
                        recyclerView.animate()
                                .translationY(0)
                                .setInterpolator(new AccelerateInterpolator(2));
                        mToolbar.animate()
                                .translationY(-mToolbar.getHeight())
                                .setInterpolator(new AccelerateInterpolator(2));
                        controlsVisible = false;
                    }
                }

                // Returning false leaves the event to the RecyclerView, so normal scrolling keeps
                // working alongside the gesture.
                return false;
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration replays the most recent SingleEvent, Programme, DeepLink and
        // UserLogout straight into the matching handlers; onStop undoes it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A handle is shown only once event data exists, since the drawer is only set up after
        // data arrives.
        if (isVisibleToUser && event != null && FestyventApplication.isSilverApp()) {
            sponsorsDrawer.showHandle();
        }

        if (isVisibleToUser) {
            // Tag and tab name are read again so the analytics text reflects this tab's arguments
            // even if onCreateView has not run yet.
            tag = getArguments().getString("tag", null);
            tabName = getArguments().getString("tabName", "");

            if (tag != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "PERFORMER");
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the filtered Performers/Artists screen");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Viewing screen with filter tag: " + tag);

                firebaseBundle = bundle;
            } else {
                Bundle bundle = new Bundle();

                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "PERFORMER");
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the Performer/Artist screen");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tab Name: " + tabName);

                firebaseBundle = bundle;
            }

            // If the tab becomes visible before onAttach has created the Firebase instance, the
            // bundle stays in firebaseBundle and onAttach logs it instead.
            if (mFirebaseAnalytics != null) {
                if (tag != null) {
                    mFirebaseAnalytics.logEvent("FILTERED_ARTISTS", firebaseBundle);
                }
                else {
                    mFirebaseAnalytics.logEvent("ARTISTS", firebaseBundle);
                }
                firebaseBundle = null;
            }

            // A null tag becomes an empty string, giving the text "Viewing the  Performer screen"
            // for the unfiltered list.
            String st = tag;
            if (st == null) {
                st = "";
            }
            FlurryAgent.logEvent("Viewing the " + st + " Performer screen");
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

		// Saved into this instance's bundle so its next onResume can restore the grid position.
		if(layoutManager != null) {
			// A new bundle is made on each pause, so only the latest position is kept.
			mBundleRecyclerViewState = new Bundle();
			Parcelable state = layoutManager.onSaveInstanceState();
			mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, state);
		}
    }

    /**
     * Replaces the adapter with one built from the current event and tag, keeping the scroll
     * position. The first visible position and its pixel offset are read before the swap because
     * setting a new adapter resets the grid to the top; with no child views both stay 0 and the
     * grid starts at the top.
     */
    private void updateWithEventData() {

        View firstChild = recyclerView.getChildAt(0);
        int topOffset = 0;
        int firstPosition = 0;
        if (firstChild != null) {
            topOffset = firstChild.getTop();
            firstPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }

        performersListAdapter = new PerformersListAdapter(getActivity(), event, 512, tag);
        recyclerView.setAdapter(performersListAdapter);

        // Restore previous position
        ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(firstPosition, topOffset);
    }

    /**
     * Ignored on series tabs. The adapter must be rebuilt before the sticky deep link is checked,
     * since the link lookup searches the newly stored event's artists.
     */
    public void onEventMainThread(SingleEvent event) {
        if (!isTabSeries) {
            this.event = event;
            updateWithEventData();
            openStickyDeepLink();

            // An event without sponsors hides the drawer; otherwise the drawer loads sponsors from
            // the event source.
            if (event.getSponsors().size() > 0) {
                sponsorsDrawer.setSponsorsSource(SponsorSlidingDrawer.SponsorsSource.EVENT);
                sponsorsDrawer.init();
            }
            else {
                sponsorsDrawer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A deep link delivered before any event data stays sticky, and the event handlers take it up
     * once the data is here. The matching link is consumed with removeCurrent so a later sticky
     * redelivery does not open it again.
     */
    public void onEventMainThread(DeepLink link) {
        // Needs event data to find artists; with no event yet nothing happens and the link stays
        // sticky for the data handlers to pick up later. Matching is by exact artist name within
        // this tab's tag.
        if ( link.getCurrent() != null && event != null ) {
            List<Artist> artists = event.getAllArtistsByTag( tag );
            for ( Artist artist : artists ) {
                if (artist.getName() != null && artist.getName().equals( link.getCurrent() ) ) {

                    link.removeCurrent();
                    // The resource default chooses between the two performance screens, and a
                    // non-null value in the app configuration overrides it.
                    Boolean newPerformance = context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                    AppConfigurations conf = Utils.getConf();
                    if (conf != null && conf.performanceNewViewEnabled != null) {
                        newPerformance = conf.performanceNewViewEnabled;
                    }

                    Intent intent;
                    if(newPerformance)
                        intent = new Intent(context, PerformanceNewViewActivity.class);
                    else
                         intent = new Intent(context, PerformanceViewActivity.class);

                    // NEW_TASK allows the start when the stored context is not an activity.
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    intent.putExtra("performer_id", artist.getId());
                    context.startActivity( intent );
                }
            }
        }
    }


    /**
     * Checks for a sticky DeepLink posted before the data arrived and runs it through the same
     * handler as a live link.
     */
    private void openStickyDeepLink() {
        DeepLink link = EventBus.getDefault().getStickyEvent(DeepLink.class);
        if (link != null) {
            onEventMainThread(link);
        }
    }

    /**
     * Mirror of the SingleEvent handler for series tabs, taking series sponsors for the drawer;
     * non-series tabs ignore it.
     */
    public void onEventMainThread(Programme event) {
        if (isTabSeries) {
            this.event = event;
            updateWithEventData();
            openStickyDeepLink();
            if (this.event.getSponsors().size() > 0) {
                sponsorsDrawer.setSponsorsSource(SponsorSlidingDrawer.SponsorsSource.SERIES);
                sponsorsDrawer.init();
            } else {
                sponsorsDrawer.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Rebinds every row after logout so any per-user state shown in the grid is redrawn; nothing
     * happens if no data has arrived yet.
     */
    public void onEventMainThread(UserLogout logout) {
        if (performersListAdapter != null) {
            performersListAdapter.notifyDataSetChanged();
        }
    }

}
