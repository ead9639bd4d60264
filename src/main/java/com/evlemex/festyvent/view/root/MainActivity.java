/*
 * Sets up a two-tab pager, artists at position 0 and social at 1. On a background thread it
 * fetches the event whose id is in the build's resources. The reply is posted sticky, so any
 * screen or view that reads the sticky SingleEvent finds it whenever it starts. On failure nothing
 * is posted and the error is only logged.
 */
package com.evlemex.festyvent.view.root;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.tools.net.NetException;
import com.evlemex.festyvent.view.event.EventPerformersFragment;
import com.evlemex.festyvent.view.event.EventSocialsFragment;

import de.greenrobot.event.EventBus;

/**
 * The event app's start: loads the build's event from the server, posts it sticky, and pages the
 * artists and social tabs.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new TabsAdapter());

        String eventId = getString(R.string.eventId);
        // The call runs off the main thread, because Android refuses network access on it.
        new Thread(() -> {
            try {
                // postSticky keeps the reply under its class, SingleEvent, which is the key later
                // getStickyEvent calls use.
                EventBus.getDefault().postSticky(FestyventApplication.getConnectionManager()
                        .callServer("/event/" + eventId, "GET", null, false, SingleEvent.class, null));
            } catch (NetException e) {
                Log.e("MainActivity", "The event could not be loaded: " + e.getMessage());
            }
        }).start();
    }

    /** The platform fragments' pager adapter, which tells each tab when it becomes visible. */
    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter() {
            // The platform fragment manager matches the android.app.Fragment instances that
            // getItem returns.
            super(getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 1 gets the artists fragment; getCount limits the pager to
            // positions 0 and 1.
            if (position == 1) {
                return new EventSocialsFragment();
            }
            Fragment artists = new EventPerformersFragment();
            Bundle arguments = new Bundle();
            arguments.putString("tag", null);
            arguments.putBoolean("is_tab_series", false);
            arguments.putString("tabName", getString(R.string.artists));
            artists.setArguments(arguments);
            return artists;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 1 ? R.string.social : R.string.artists);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
