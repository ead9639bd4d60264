package com.evlemex.festyvent;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.CalendarContract;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.social.SocialFeed;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.AddEventToCalender;
import com.evlemex.festyvent.tools.bus.RefreshSocialStreams;
import com.evlemex.festyvent.tools.bus.RemoveEventFromCalender;
import com.evlemex.festyvent.tools.bus.SaveServerUser;
import com.evlemex.festyvent.tools.net.ConnectionManager;
import com.evlemex.festyvent.tools.net.NetException;
import com.evlemex.festyvent.tools.serv.Login;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import im.getsocial.sdk.GetSocial;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.time.Instant;

/**
 * Starts the event app: the server connection, the targeting and image services, the bus, the one
 * Login, and the server user saved on the device. It also keeps that saved user and the calendar
 * entries of what the user attends, and loads the social feeds.
 */
public class FestyventApplication extends Application {
    private static ConnectionManager connectionManager;
    private static PinpointManager pinpointManager;
    private static boolean silverApp;
    private static boolean goldApp;
    private static boolean platinumApp;

    private final Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        // The build flags come from resources, so each build variant sets its own; they are read
        // once per process.
        silverApp = getResources().getBoolean(R.bool.silverApp);
        goldApp = getResources().getBoolean(R.bool.goldApp);
        platinumApp = getResources().getBoolean(R.bool.platinumApp);
        // The server URL is a resource too, and every server call goes through this one static
        // ConnectionManager.
        connectionManager = new ConnectionManager(getString(R.string.serverUrl));
        pinpointManager = new PinpointManager(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        GetSocial.init();
        // Without event inheritance, a PostPostcard subclass reaches only its own handler, so each
        // postcard is uploaded once.
        EventBus.builder().eventInheritance(false).installDefaultEventBus();
        // getDefault() now returns the bus built above; calling it before installDefaultEventBus
        // would create a default bus and make the install fail.
        EventBus.getDefault().register(this);

        // A user saved by an earlier run is posted sticky before Login is made, so a subscriber
        // that registers later still receives it.
        File saved = savedUserFile();
        if (saved.exists()) {
            try (Reader reader = new FileReader(saved)) {
                EventBus.getDefault().postSticky(gson.fromJson(reader, ServerUser.class));
            } catch (IOException e) {
                // An unreadable file is deleted, so the next start does not read it again.
                saved.delete();
            }
        }
        new Login(this);
    }

    public static ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public static PinpointManager getPinpointManager(Context context) {
        return pinpointManager;
    }

    public static boolean isSilverApp() {
        return silverApp;
    }

    public static boolean isGoldApp() {
        return goldApp;
    }

    public static boolean isPlatinumApp() {
        return platinumApp;
    }

    private File savedUserFile() {
        return new File(getFilesDir(), "server_user.json");
    }

    /** The user is written to the device first, then posted sticky, which sets Login's user. */
    public synchronized void onEventAsync(SaveServerUser event) throws IOException {
        // Writing comes before posting, so a user that subscribers see is already on the device
        // for the next start. synchronized keeps two saves on the async pool from writing the file
        // at once.
        try (Writer writer = new FileWriter(savedUserFile())) {
            gson.toJson(event.user, writer);
        }
        EventBus.getDefault().postSticky(event.user);
    }

    private SharedPreferences calendarEntries() {
        return getSharedPreferences("calendar_entries", MODE_PRIVATE);
    }

    /**
     * The key joins name and start with "@", so two items of the same name at different starts
     * keep separate entries.
     */
    private static String entryKey(AttendableObject item) {
        return item.name + "@" + item.getStartString();
    }

    /** A lineup's entry is named after the lineup and its event; the entry's id is kept for removal. */
    public void onEventAsync(AddEventToCalender event) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1); // the device's first calendar
        // This compares identity, not equals: only the very event object counts as the event
        // itself and gets the event's name alone.
        values.put(CalendarContract.Events.TITLE, event.item == event.event ? event.event.name : event.item.name + " - " + event.event.name);
        // Instant.parse throws on a null time or one that is not an ISO-8601 instant, and then no
        // entry is made.
        values.put(CalendarContract.Events.DTSTART, Instant.parse(event.item.getStartString()).toEpochMilli());
        values.put(CalendarContract.Events.DTEND, Instant.parse(event.item.getEndString()).toEpochMilli());
        // The calendar provider needs a time zone on a timed entry; DTSTART and DTEND above are
        // UTC epoch millis.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        Uri entry = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        if (entry != null) {
            // Only an entry the provider created is remembered. A second add under the same key
            // overwrites the earlier id.
            calendarEntries().edit().putString(entryKey(event.item), entry.toString()).commit();
        }
    }

    public void onEventAsync(RemoveEventFromCalender event) {
        // Nothing is deleted for an item without a remembered entry.
        String entry = calendarEntries().getString(entryKey(event.item), null);
        if (entry != null) {
            getContentResolver().delete(Uri.parse(entry), null, null);
            // The key is dropped after the delete, whether or not the delete found the entry.
            calendarEntries().edit().remove(entryKey(event.item)).commit();
        }
    }

    /** Answers with the event's feed; a feed that can't be had is not posted. */
    public void onEventAsync(RefreshSocialStreams event) throws NetException {
        // For uid 42 the path is "/event/42/social". A NetException leaves the handler before the
        // post.
        EventBus.getDefault().post(connectionManager.callServer("/event/" + event.event.getUid() + "/social", "GET", null, false, SocialFeed.class, null));
    }
}
