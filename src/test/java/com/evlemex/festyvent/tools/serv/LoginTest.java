/*
 * Exercises the account, attendance, schedule-sharing, find-me, check-in, postcard and GetSocial
 * flows end to end. Each test posts request objects on the event bus and waits for the matching
 * success or error event. It then checks the app-side state, such as sticky events, calendar
 * writes and saved files, along with the JSON the stub server stored. The inherited helpers carry
 * this out: signUp and logout change the session, post and await exchange bus events, until polls,
 * and stored and server read the server's data. Robolectric's content resolver shadow records
 * calendar inserts and deletes so that tests can count them.
 */
package com.evlemex.festyvent.tools.serv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CalendarContract;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.Tokens;
import com.evlemex.festyvent.AppTest;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.device.DeviceServer;
import com.evlemex.festyvent.model.event.EventVisibility;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.shareFavourites.GetFriendsSharedTokenRequest;
import com.evlemex.festyvent.model.shareFavourites.RemoveFavouritesSharedWithMe;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenRequest;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenResponse;
import com.evlemex.festyvent.model.shareFavourites.StopSharingSchedule;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.*;
import com.evlemex.festyvent.tools.net.AccessToken;
import com.evlemex.festyvent.view.individualViews.LocationPermissionView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.greenrobot.event.EventBus;

import im.getsocial.sdk.GetSocial;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LoginTest extends AppTest {
    /**
     * As a Gson string primitive, it equals only JSON entries that hold the string "101". A
     * contains check therefore fails if the server stored the id as the number 101.
     */
    private static final JsonPrimitive FESTIVAL = new JsonPrimitive("101");

    /**
     * The shadow records each insert made through the app's content resolver during the test,
     * including the calendar rows written when an event is attended.
     */
    private List<ShadowContentResolver.InsertStatement> calendarAdded() {
        return shadowOf(app.getContentResolver()).getInsertStatements();
    }

    private List<ShadowContentResolver.DeleteStatement> calendarRemoved() {
        return shadowOf(app.getContentResolver()).getDeleteStatements();
    }

    @Test
    public void signUpSignsIn() throws Exception {
        String email = signUp("Ann");
        String token = await(AccessToken.class).token;
        // The access token must decode with URL-safe Base64 into text that contains the email used
        // at sign-up.
        assertTrue(new String(Base64.getUrlDecoder().decode(token)).contains(email));
    }

    @Test
    public void signInAndRefresh() throws Exception {
        String email = signUp("Ann");
        logout();
        // Logging back in uses the password that signUp chose, which sharingSchedules also uses.
        // RefreshTokens then reports success with a second UserLoginSuccess.
        post(new UserLogin(email, "secret1"));
        await(UserLoginSuccess.class);
        post(new RefreshTokens());
        await(UserLoginSuccess.class);
    }

    @Test
    public void afterLoginTheSilverEventIsAttendedAndGetSocialLinked() throws Exception {
        // The festival is posted sticky before sign-up, so the login flow already has it when it
        // marks the user as attending.
        EventBus.getDefault().postSticky(festival(SingleEvent.class));
        signUp("Ann");
        ServerUser user = serverUser();
        until(() -> stored(user, "attending").contains(FESTIVAL));
        post(new RefreshTokens());
        // The refresh ends in GetSocialRefreshFeed, by which point the GetSocial user is no longer
        // anonymous and carries the app username and an avatar.
        await(GetSocialRefreshFeed.class);
        assertFalse(GetSocial.getCurrentUser().isAnonymous());
        assertEquals("Ann", GetSocial.getCurrentUser().getDisplayName());
        assertFalse(GetSocial.getCurrentUser().getAvatarUrl().isEmpty());
    }

    @Test
    public void profileAndPhoneNumber() throws Exception {
        signUp("Ann");
        serverUser();
        post(new UserUpdate("Bo", "07700 900123"));
        await(UserUpdateSuccess.class);
        // until returns the lambda's value, so this waits for the sticky user to carry the new
        // name and then yields that user.
        ServerUser saved = until(() -> "Bo".equals(sticky(ServerUser.class).getUsername()) ? sticky(ServerUser.class) : null);
        assertEquals("07700 900123", saved.getPhoneNumber());
        // The server keeps the number in a different form, "+44900123", while the sticky user
        // keeps "07700 900123" as typed. A later update written with a dash is stored in the same
        // form as "+44900124".
        assertEquals("+44900123", stored(saved).get("phoneNumber").getAsString());
        post(new PhoneNumberUpdate("07700-900124"));
        await(PhoneNumberUpdateSuccess.class);
        assertEquals("+44900124", stored(saved).get("phoneNumber").getAsString());
    }

    @Test
    public void forgotAndNewPassword() throws Exception {
        String email = signUp("Ann");
        logout();
        post(new ForgotPasswordRequest(email));
        await(ForgotPasswordResponseSuccess.class);
        // The reset code is taken as the last six characters of the first message AWSMobileClient
        // logged.
        String log = ShadowLog.getLogsForTag("AWSMobileClient").get(0).msg;
        post(new NewPasswordRequest("secret2", log.substring(log.length() - 6)));
        await(NewPasswordResponseSuccess.class);
        post(new UserLogin(email, "secret2"));
        await(UserLoginSuccess.class);
    }

    @Test
    public void accountErrors() throws Exception {
        String email = signUp("Ann");
        serverUser();
        // "07700 900111" is the number that findMe later locates as Bea, so this update is refused
        // with the phone-in-use string.
        post(new UserUpdate(null, "07700 900111"));
        assertEquals(app.getString(R.string.map_phone_number_in_use), await(UserUpdateError.class).message);
        // Signing up again with an email that is already registered yields the generic "Sign-up
        // error".
        post(new UserCreate("Ann", email, "other1"));
        assertEquals("Sign-up error", await(UserLoginError.class).message);
        logout();
        post(new UserLogin(email, "wrong"));
        assertEquals(app.getString(R.string.account_or_password_incorrect), await(UserLoginError.class).message);
        // A made-up reset code is refused, and so is a password reset for an address that never
        // signed up.
        post(new NewPasswordRequest("secret2", "000000"));
        await(NewPasswordResponseError.class);
        post(new ForgotPasswordRequest("nobody@example.com"));
        await(ForgotPasswordResponseError.class);
    }
    @Test
    public void goingAndNotGoingToAnEvent() throws Exception {
        signUp("Ann");
        ServerUser user = serverUser();
        Events festival = festival(Events.class);
        post(new AttendableEvent(festival, null, true));
        // Attending the festival writes exactly one calendar insert, titled with the festival
        // name.
        until(() -> calendarAdded().size() == 1);
        assertTrue(stored(user, "attending").contains(FESTIVAL));
        assertTrue(sticky(ServerUser.class).isAttending(festival));
        assertEquals("Riverside Summer Festival", calendarAdded().get(0).getContentValues().get(CalendarContract.Events.TITLE));
        quiet();
        post(new AttendableEvent(festival, null, false));
        // Not going deletes exactly one calendar row and takes 101 out of both the server's
        // attending list and the sticky user.
        until(() -> calendarRemoved().size() == 1);
        assertFalse(stored(user, "attending").contains(FESTIVAL));
        assertFalse(sticky(ServerUser.class).isAttending(festival));
    }

    @Test
    public void goingErrors() throws Exception {
        Events festival = festival(Events.class);
        // Before sign-up, EventGoing fails but still reports the event's uid.
        post(new EventGoing(festival));
        assertEquals("101", await(EventGoingFailed.class).eventId);
        signUp("Ann");
        post(new EventGoing(festival));
        assertEquals("101", await(EventGoingSuccess.class).eventId);
        ServerUser user = serverUser();
        assertTrue(stored(user, "attending").contains(FESTIVAL));
        // An unknown uid fails with the literal eventId "FAILED" instead of its uid. None of the
        // EventGoing calls in this test write to the calendar.
        post(new EventGoing(new Gson().fromJson("{uid: '999'}", Events.class)));
        assertEquals("FAILED", await(EventGoingFailed.class).eventId);
        assertTrue(calendarAdded().isEmpty());
    }

    @Test
    public void goingAndNotGoingToALineup() throws Exception {
        signUp("Ann");
        ServerUser user = serverUser();
        SingleEvent festival = festival(SingleEvent.class);
        post(new AttendableEvent(festival.lineups.get(0), festival, true));
        // Going to a lineup adds two calendar rows and marks the whole festival as attended. Under
        // flagged, the server maps the festival uid to the array [1], and the lineup's row is
        // found below by its combined title.
        until(() -> calendarAdded().size() == 2);
        assertTrue(stored(user, "attending").contains(FESTIVAL));
        assertEquals("[1]", stored(user).getAsJsonObject("flagged").get("101").toString());
        assertTrue(calendarAdded().stream().anyMatch(entry -> "Main Stage, Friday - Riverside Summer Festival".equals(entry.getContentValues().get(CalendarContract.Events.TITLE))));
        assertEquals(1, sticky(ServerUser.class).getFlaggedAsAttending().size());
        quiet();
        // Unattending the lineup removes one calendar row, and removes the festival's key from
        // flagged on both the server and the sticky user.
        post(new AttendableEvent(festival.lineups.get(0), festival, false));
        until(() -> calendarRemoved().size() == 1);
        assertFalse(stored(user).getAsJsonObject("flagged").has("101"));
        assertTrue(sticky(ServerUser.class).getFlaggedAsAttending().isEmpty());
    }

    @Test
    public void sharingSchedules() throws Exception {
        String owner = signUp("Ann");
        ServerUser ann = serverUser();
        post(new AttendableEvent(festival(Events.class), null, true));
        until(() -> stored(ann, "attending").contains(FESTIVAL));
        post(new ShareTokenRequest());
        // Ann's share token arrives as a sticky ShareTokenResponse and is kept here, to be used
        // after Ann logs out and Bo signs up.
        String token = until(() -> sticky(ShareTokenResponse.class)).token;
        logout();
        signUp("Bo");
        ServerUser bo = serverUser();
        post(new GetFriendsSharedTokenRequest(token));
        // When Bo redeems the token, Ann's schedule, including the festival she attends, becomes
        // his first activated schedule.
        ServerUser shared = until(() -> sticky(ActivatedSchedulesResponse.class)).schedules.get(0);
        assertEquals(ann.getUid(), shared.getUid());
        assertEquals("101", shared.getAttending().get(0).getUid());
        // The old sticky response is removed so that the following until waits for a fresh answer
        // to ActivatedSchedulesRequest.
        EventBus.getDefault().removeStickyEvent(ActivatedSchedulesResponse.class);
        post(new ActivatedSchedulesRequest());
        assertEquals(1, until(() -> sticky(ActivatedSchedulesResponse.class)).schedules.size());
        post(new RemoveFavouritesSharedWithMe());
        until(() -> sticky(ActivatedSchedulesResponse.class).schedules.isEmpty());
        // Removing the shared favourites empties both the sticky list and Bo's activated list on
        // the server.
        assertEquals(0, stored(bo, "activated").size());
        post(new GetFriendsSharedTokenRequest("no-such-token"));
        await(ActivationFailed.class);
        logout();
        post(new UserLogin(owner, "secret1"));
        await(UserLoginSuccess.class);
        // Back as Ann, a sticky StopSharingSchedule makes the server drop her token, and the
        // sticky event is removed afterwards.
        EventBus.getDefault().postSticky(new StopSharingSchedule());
        until(() -> !server.data.getAsJsonObject("shareTokens").has(token));
        assertNull(sticky(StopSharingSchedule.class));
    }

    @Test
    public void serverUserIsFetchedSavedAndPosted() throws Exception {
        String email = signUp("Ann");
        ServerUser user = serverUser();
        assertEquals(email, user.getEmailAddress());
        assertEquals("Ann", user.getUsername());
        // The user is also written to server_user.json in the app's files directory, and the saved
        // copy must parse back to the same uid.
        String saved = new String(Files.readAllBytes(new File(app.getFilesDir(), "server_user.json").toPath()));
        assertEquals(user.getUid(), new Gson().fromJson(saved, ServerUser.class).getUid());
    }

    /**
     * A GPS fix at 51.5, -0.12, stamped with the current time. simulateLocation delivers it to the
     * registered listeners.
     */
    private Location fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void findMe() throws Exception {
        signUp("Ann");
        ServerUser user = serverUser();
        // Choosing who can find me for event 101 produces both UpdateVisibilitySuccess and an
        // EventVisibility event.
        post(new WhoCanFindMeChoice("101", "friends"));
        await(UpdateVisibilitySuccess.class);
        await(EventVisibility.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix());
        post(new FindmeSayHi(101L));
        await(FindmeSayHiSuccess.class);
        // Saying hi stores the fix's longitude under saidHi for event 101.
        assertEquals(-0.12, stored(user).getAsJsonObject("saidHi").getAsJsonObject("101").get("lon").getAsDouble(), 0);
        post(new UserContactLocate(101L, "Bea", "07700 900111"));
        FindMeResponse found = await(FindMeResponse.class);
        assertTrue(found.success);
        assertEquals("Bea", found.name);
        // The located contact's latitude, 51.5072, differs from the fix's 51.5, so the result is
        // not this device's own position.
        assertEquals(51.5072, found.location.getLat(), 0);
    }

    @Test
    public void findMeWaitsForAFixWithOneClient() throws Exception {
        signUp("Ann");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        post(new FindmeSayHi(101L));
        // With no fix yet, the first request registers one location listener and waits.
        until(() -> gps.getLocationUpdateListeners().size() == 1);
        // A second request made while waiting must not register another listener. A single fix
        // then completes the request and removes the listener.
        post(new FindmeSayHi(101L));
        quiet();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gps.getLocationUpdateListeners().size());
        gps.simulateLocation(fix());
        await(FindmeSayHiSuccess.class);
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void findMeErrors() throws Exception {
        signUp("Ann");
        serverUser();
        EventBus.getDefault().postSticky(festival(SingleEvent.class));
        // Location permission is never granted in this test, so saying hi opens
        // LocationPermissionView with the explanatory text in its data extra.
        post(new FindmeSayHi(101L));
        Intent screen = until(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LocationPermissionView.class.getName(), screen.getComponent().getClassName());
        assertEquals("Share your location so friends can find you on site.", screen.getStringExtra("data"));
        // An unknown contact comes back with success set to false.
        post(new UserContactLocate(101L, "Nobody", "07000 000000"));
        assertFalse(await(FindMeResponse.class).success);
    }

    @Test
    public void checkInsAndBeacons() throws Exception {
        signUp("Ann");
        ServerUser user = serverUser();
        // DeviceServer sets the device id that each check-in and beacon record carries.
        post(new DeviceServer("phone-1"));
        // Each round reposts the first fix and drains background work, until exactly one check-in
        // is stored.
        until(() -> {
            EventBus.getDefault().postSticky(new LocationWrapper(-0.12, 51.5, new Date()));
            drainBackground();
            return stored(user, "checkins").size() == 1;
        });
        // These 300 fixes arrive right after a stored check-in and add no records.
        for (int i = 0; i < 300; i++) {
            EventBus.getDefault().postSticky(new LocationWrapper(i, 51.5, new Date()));
        }
        drainBackground();
        assertEquals(1, stored(user, "checkins").size());
        // Zeroing lastLocationUpdate in sharedPrefs lifts that hold. The next fix adds 288
        // records, and the last one, at index 288, holds lon 300 from that fix.
        app.getSharedPreferences("sharedPrefs", 0).edit().putLong("lastLocationUpdate", 0).commit();
        EventBus.getDefault().postSticky(new LocationWrapper(300, 51.5, new Date()));
        drainBackground();
        assertEquals(1 + 288, stored(user, "checkins").size());
        JsonObject last = stored(user, "checkins").get(288).getAsJsonObject();
        assertEquals("phone-1", last.get("deviceId").getAsString());
        assertEquals(300, last.getAsJsonObject("location").getAsJsonObject("location").get("lon").getAsDouble(), 0);
        // Two identical beacon sightings store only one record, and the sighting with a different
        // minor adds a second. Each record carries event 101 and the device id.
        post(new BeaconSeen("beacon-1", 1, 1));
        post(new BeaconSeen("beacon-1", 1, 1));
        post(new BeaconSeen("beacon-1", 1, 2));
        drainBackground();
        assertEquals(2, stored(user, "beacons").size());
        JsonObject beacon = stored(user, "beacons").get(1).getAsJsonObject();
        assertEquals(2, beacon.get("minor").getAsInt());
        assertEquals(101, beacon.get("eventUid").getAsInt());
        assertEquals("phone-1", beacon.get("deviceId").getAsString());
    }

    private JsonObject postcard(String code) {
        return server.data.getAsJsonObject("postcards").getAsJsonObject(code);
    }

    @Test
    public void postcardsAreUploadedOnceAndShared() throws Exception {
        // Any small byte array will do here, because the stored image must decode back to exactly
        // these bytes.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 0, 13, 10, 42};
        // Before sign-up, the upload fails with PostcardShareFailed.
        post(new PostPostcard(image, "101", null));
        await(PostcardShareFailed.class);
        signUp("Ann");
        // Counting from the current size lets the later check require exactly four new postcards,
        // one for each upload call.
        int before = server.data.getAsJsonObject("postcards").size();
        post(new PostPostcard(image, "101", null));
        JsonObject card = postcard(await(PostcardUploadResponse.class).code);
        assertArrayEquals(image, Base64.getDecoder().decode(card.get("image").getAsString()));
        assertEquals("101", card.get("eventUid").getAsString());
        // The Twitter variant also stores the audio URL with its postcard.
        post(new PostPostcardTwitter(image, "101", "http://localhost:8089/a.mp3"));
        assertEquals("http://localhost:8089/a.mp3", postcard(await(PostcardTwitterUploadSuccess.class).code).get("audioURL").getAsString());
        post(new PostPostcardEmail(image, "101", null));
        await(PostcardEmailUploadSuccess.class);
        post(new PostPostcardFacebook(image, "101", null));
        await(PostcardShareSuccess.class);
        quiet();
        assertEquals(before + 4, server.data.getAsJsonObject("postcards").size());
        assertFalse(seen.stream().anyMatch(event -> event instanceof PostcardUploadResponse));
    }

    @Test
    public void blockingGetSocialUsers() throws Exception {
        signUp("Ann");
        serverUser();
        // Blocking a GetSocial user refreshes the feed and adds the id to the sticky user's
        // blockedGetSocialUsers. Unblocking everyone refreshes the feed again and empties that
        // list.
        post(new GetSocialBlockUserRequest("gs-7"));
        await(GetSocialRefreshFeed.class);
        until(() -> sticky(ServerUser.class).blockedGetSocialUsers.contains("gs-7"));
        post(new GetSocialUnblockAllRequest());
        await(GetSocialRefreshFeed.class);
        until(() -> sticky(ServerUser.class).blockedGetSocialUsers.isEmpty());
    }

    @Test
    public void signOut() throws Exception {
        signUp("Ann");
        serverUser();
        post(new ActivatedSchedulesRequest());
        until(() -> sticky(ActivatedSchedulesResponse.class));
        logout();
        // Logout clears the sticky schedules response, and pinpointUserId() then returns an empty
        // string.
        until(() -> sticky(ActivatedSchedulesResponse.class) == null && "".equals(pinpointUserId()));
        assertTrue(GetSocial.getCurrentUser().isAnonymous());
        AtomicReference<Exception> tokens = new AtomicReference<>();
        // The error is checked straight after the call, so the callback must fire before getTokens
        // returns. Once signed out, it reports an error.
        AWSMobileClient.getInstance().getTokens(new Callback<Tokens>() {
            @Override public void onResult(Tokens result) { }
            @Override public void onError(Exception e) { tokens.set(e); }
        });
        assertTrue(tokens.get() != null);
    }
}
