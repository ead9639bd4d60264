/*
 * Launches MainActivity with Robolectric before each test, waits for a sticky SingleEvent and
 * drains the main looper. It then checks the artists, social and series tabs against the stub
 * data. deepLink posts a sticky DeepLink and returns the next activity the main screen started, or
 * null if none was started. That is how the tests see where a performer link leads.
 */
package com.evlemex.festyvent.view.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.AppTest;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.social.SocialFeed;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.view.custom_adapters.EventSocialAdapter;
import com.evlemex.festyvent.view.event.EventPerformersFragment;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> sticky(SingleEvent.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent deepLink(String artist) {
        EventBus.getDefault().postSticky(new DeepLink(artist));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void artistsTabShowsSearchesAndOpensAPerformer() throws Exception {
        RecyclerView artists = activity.findViewById(R.id.fragment_performers_recycler_view);
        // The stub festival lists six artists, and the query "SOL" narrows the adapter to one.
        assertEquals(6, artists.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.performers_sliding_drawer).getVisibility());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.sponsors_list)).getChildCount());
        ((SearchView) activity.findViewById(R.id.toolbar_search_view)).setQuery("SOL", false);
        assertEquals(1, artists.getAdapter().getItemCount());

        Intent performer = deepLink("Deep Harbour");
        assertEquals(PerformanceNewViewActivity.class.getName(), performer.getComponent().getClassName());
        // The performer screen puts the artist's name in the first child of its content view.
        View screen = Robolectric.buildActivity(PerformanceNewViewActivity.class, performer).setup().get().findViewById(android.R.id.content);
        assertEquals("Deep Harbour", ((TextView) ((ViewGroup) screen).getChildAt(0)).getText().toString());
        // Once handled, the sticky DeepLink no longer holds a current artist.
        assertNull(sticky(DeepLink.class).getCurrent());
    }

    @Test
    public void socialTabLoadsItsFeedWithAds() throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 of the pager is the social tab. Its adapter is set only when the feed loads,
        // which is why until is used.
        RecyclerView social = activity.findViewById(R.id.fragment_socials_recycler);
        RecyclerView.Adapter<?> feed = until(social::getAdapter);
        // The nine posts gain two ads, at positions 3 and 7, making eleven items.
        assertEquals(9 + 2, feed.getItemCount());
        for (int i = 0; i < feed.getItemCount(); i++) {
            assertEquals(i == 3 || i == 7 ? EventSocialAdapter.AD : EventSocialAdapter.POST, feed.getItemViewType(i));
        }
        // A three-item feed replaces the list without adding an ad, so position 2 is still a post.
        post(new Gson().fromJson("{items: [{}, {}, {}]}", SocialFeed.class));
        until(() -> feed.getItemCount() == 3);
        assertEquals(EventSocialAdapter.POST, feed.getItemViewType(2));
    }

    @Test
    public void seriesTabAndPerformerScreenRules() throws Exception {
        EventPerformersFragment series = new EventPerformersFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_tab_series", true);
        series.setArguments(arguments);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, series).commitNow();
        RecyclerView artists = series.getView().findViewById(R.id.fragment_performers_recycler_view);
        // A series tab has no adapter until a Programme arrives, and a deep link posted before
        // then starts no activity.
        assertNull(artists.getAdapter());
        assertNull(deepLink("Nine"));
        EventBus.getDefault().postSticky(new Gson().fromJson("{uid: '7', artists: [{id: 9, name: 'Nine', tags: []}]}", Programme.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, artists.getAdapter().getItemCount());
        // Once the programme with artist 9 is posted, the pending link opens that performer with
        // performer_id 9. The series tab also hides the sliding drawer.
        assertEquals(9, shadowOf(activity).getNextStartedActivity().getLongExtra("performer_id", 0));
        assertEquals(View.GONE, series.getView().findViewById(R.id.performers_sliding_drawer).getVisibility());

        SingleEvent configured = festival(SingleEvent.class);
        // With performanceNewViewEnabled set to false in the festival's configuration, performer
        // links open PerformanceViewActivity instead of the new view.
        configured.appConfigurations = new Gson().fromJson("{performanceNewViewEnabled: false}", AppConfigurations.class);
        EventBus.getDefault().postSticky(configured);
        assertEquals(PerformanceViewActivity.class.getName(), deepLink("Mira Sol").getComponent().getClassName());
    }
}
