/*
 * Acts as an EventBus subscriber that turns app-wide request events into Cognito account calls
 * through AWSMobileClient, REST calls through the application's connection manager, and GetSocial
 * and Pinpoint updates, then answers by posting result events. Sign-in leads to the user state
 * listener, which fetches tokens, hands the access token to the connection manager and posts
 * UserLoginSuccess, which in turn starts the post-login server and GetSocial steps. A ServerUser
 * event supplies the cached user that the attendance, profile and GetSocial handlers read and
 * change, and each change is followed by a SaveServerUser post. Location fixes, beacon sightings
 * and Find-me requests share the last known position, the device id and a buffer of check-ins, so
 * the order in which those events arrive decides what gets sent.
 */
package com.evlemex.festyvent.tools.serv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserState;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.UserStateListener;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.Tokens;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.device.DeviceServer;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.EventVisibility;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.LocationLatLon;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.shareFavourites.GetFriendsSharedTokenRequest;
import com.evlemex.festyvent.model.shareFavourites.RefreshServerUser;
import com.evlemex.festyvent.model.shareFavourites.RemoveFavouritesSharedWithMe;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenRequest;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenRequestFailed;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenResponse;
import com.evlemex.festyvent.model.shareFavourites.StopSharingSchedule;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.AvatarGenerator;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ActivatedSchedulesRequest;
import com.evlemex.festyvent.tools.bus.ActivatedSchedulesResponse;
import com.evlemex.festyvent.tools.bus.ActivationFailed;
import com.evlemex.festyvent.tools.bus.AddEventToCalender;
import com.evlemex.festyvent.tools.bus.AttendableEvent;
import com.evlemex.festyvent.tools.bus.BeaconSeen;
import com.evlemex.festyvent.tools.bus.DelayedEventGoing;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventGoingFailed;
import com.evlemex.festyvent.tools.bus.EventGoingRequestBody;
import com.evlemex.festyvent.tools.bus.EventGoingSuccess;
import com.evlemex.festyvent.tools.bus.EventNotGoing;
import com.evlemex.festyvent.tools.bus.EventUid;
import com.evlemex.festyvent.tools.bus.FindMeResponse;
import com.evlemex.festyvent.tools.bus.FindmeSayHi;
import com.evlemex.festyvent.tools.bus.FindmeSayHiFailure;
import com.evlemex.festyvent.tools.bus.FindmeSayHiSuccess;
import com.evlemex.festyvent.tools.bus.ForgotPasswordRequest;
import com.evlemex.festyvent.tools.bus.ForgotPasswordResponseError;
import com.evlemex.festyvent.tools.bus.ForgotPasswordResponseSuccess;
import com.evlemex.festyvent.tools.bus.GetSocialBlockUserRequest;
import com.evlemex.festyvent.tools.bus.GetSocialRefreshFeed;
import com.evlemex.festyvent.tools.bus.GetSocialTokenRequest;
import com.evlemex.festyvent.tools.bus.GetSocialTokenResponse;
import com.evlemex.festyvent.tools.bus.GetSocialUnblockAllRequest;
import com.evlemex.festyvent.tools.bus.GetSocialUserLogout;
import com.evlemex.festyvent.tools.bus.LineupGoing;
import com.evlemex.festyvent.tools.bus.LineupNotGoing;
import com.evlemex.festyvent.tools.bus.NewPasswordRequest;
import com.evlemex.festyvent.tools.bus.NewPasswordResponseError;
import com.evlemex.festyvent.tools.bus.NewPasswordResponseSuccess;
import com.evlemex.festyvent.tools.bus.PhoneNumberUpdate;
import com.evlemex.festyvent.tools.bus.PhoneNumberUpdateError;
import com.evlemex.festyvent.tools.bus.PhoneNumberUpdateSuccess;
import com.evlemex.festyvent.tools.bus.PostPostcard;
import com.evlemex.festyvent.tools.bus.PostPostcardEmail;
import com.evlemex.festyvent.tools.bus.PostPostcardFacebook;
import com.evlemex.festyvent.tools.bus.PostPostcardTwitter;
import com.evlemex.festyvent.tools.bus.PostcardEmailUploadSuccess;
import com.evlemex.festyvent.tools.bus.PostcardShareFailed;
import com.evlemex.festyvent.tools.bus.PostcardShareSuccess;
import com.evlemex.festyvent.tools.bus.PostcardTwitterUploadSuccess;
import com.evlemex.festyvent.tools.bus.PostcardUploadResponse;
import com.evlemex.festyvent.tools.bus.RefreshTokens;
import com.evlemex.festyvent.tools.bus.RemoveEventFromCalender;
import com.evlemex.festyvent.tools.bus.SaveServerUser;
import com.evlemex.festyvent.tools.bus.SocialNetworksShare;
import com.evlemex.festyvent.tools.bus.UpdateVisibilityError;
import com.evlemex.festyvent.tools.bus.UpdateVisibilitySuccess;
import com.evlemex.festyvent.tools.bus.UserContactLocate;
import com.evlemex.festyvent.tools.bus.UserCreate;
import com.evlemex.festyvent.tools.bus.UserLogin;
import com.evlemex.festyvent.tools.bus.UserLoginError;
import com.evlemex.festyvent.tools.bus.UserLoginSuccess;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.bus.UserUpdateError;
import com.evlemex.festyvent.tools.bus.UserUpdateSuccess;
import com.evlemex.festyvent.tools.bus.WhoCanFindMeChoice;
import com.evlemex.festyvent.tools.net.AccessToken;
import com.evlemex.festyvent.tools.net.NetException;
import com.evlemex.festyvent.view.individualViews.LocationPermissionView;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.ByteArrayBody;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;

import de.greenrobot.event.EventBus;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.UserUpdate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the Google API client's connection callbacks, so a location client started for a
 * Find-me request continues in onConnected.
 */
public class Login implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    String TAGNAME = "LoginTag";
    /**
     * Cached account data, set when a ServerUser event arrives and cleared on logout; handlers
     * that change it post SaveServerUser afterwards. Several handlers dereference it without a
     * null check, so they need a ServerUser to have arrived first.
     */
    ServerUser serverUser;
    Context context;
    Date lastLocationUpdate;
    /**
     * Check-ins waiting to be sent to /user/checkins; capped at 288 entries with the oldest
     * dropped first, and replaced by a fresh list after a successful send.
     */
    ArrayList<LocationWrapper> locations;
    /**
     * Device record taken from a DeviceServer event; its id tags check-ins and beacon sightings,
     * and no check-ins are buffered until it is set.
     */
    DeviceServer myDeviceServer;
    /**
     * Listener created for each Find-me location request and handed to the fused provider in
     * onConnected.
     */
    private com.google.android.gms.location.LocationListener locationListener;

    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;

    /**
     * Last known position from a LocationWrapper; while it is null a Find-me request waits for a
     * fix instead of being sent.
     */
    LocationLatLon mostRecentLocation = null;
    /**
     * Find-me request parked until the next location fix re-posts it.
     */
    private FindmeSayHi findmeSayHi;

    /**
     * registerSticky also delivers the latest sticky event of each handled type straight away, so
     * requests already parked on the bus, such as a DelayedEventGoing, reach their handlers on
     * construction.
     */
    public Login(Context context) {
        this.context = context;
        this.locations = new ArrayList<LocationWrapper>();
        EventBus.getDefault().registerSticky(this);
        initAmazon(context);
    }

    /**
     * The user state listener is added only after initialization succeeds; on failure the error is
     * logged and sign-in state changes are not observed by this class.
     */
    private void initAmazon(Context context) {
        AWSMobileClient.getInstance().initialize(context, new Callback<UserStateDetails>() {
            @Override
            public void onResult(final UserStateDetails userStateDetails) {
                addUserStateListener();
            }

            @Override
            public void onError(final Exception e) {
                Log.e("AMAZON_DEBUG", "Initialization error.", e);
            }
        });
    }

    /**
     * Each change into SIGNED_IN, including the one that follows a successful signIn, calls
     * getTokens(true), which is where UserLoginSuccess comes from; every other state is ignored.
     */
    private void addUserStateListener() {
        AWSMobileClient.getInstance().addUserStateListener(new UserStateListener() {
            @Override
            public void onUserStateChanged(final UserStateDetails details) {
                if (details.getUserState() == null || details.getUserState() != UserState.SIGNED_IN) {
                    return;
                }
                getTokens(true);
            }
        });
    }

    /**
     * Re-reads the Cognito tokens on demand; because true is passed, a successful refresh posts
     * UserLoginSuccess again and re-runs the post-login steps.
     */
    public void onEventAsync(RefreshTokens event) {
        getTokens(true);
    }

    /**
     * Phone changes are checked against the server before Cognito is touched: a non-empty
     * phone_number is POSTed to the availability endpoint, and a NetException there is taken to
     * mean the number is in use, so no attribute is updated. isPhoneUpdate adds the phone-specific
     * result event to the general one in every outcome.
     */
    private void updateUserAttributes(Map<String, String> attributes, boolean isPhoneUpdate) {
        try {
            if (attributes.containsKey("phone_number") && attributes.get("phone_number").length() != 0) {
                PhoneNumberUpdate number = new PhoneNumberUpdate(attributes.get("phone_number"));
                FestyventApplication.getConnectionManager().callServer("/user/check-number-availability", "POST", number, false);
            }
            AWSMobileClient.getInstance().updateUserAttributes(attributes, new Callback<List<UserCodeDeliveryDetails>>() {

                @Override
                public void onResult(final List<UserCodeDeliveryDetails> result) {
                    // On success the local user mirrors only the entered number and the username,
                    // not the normalized phone_number, and is then saved.
                    EventBus.getDefault().post(new UserUpdateSuccess());
                    if (attributes.containsKey("custom:entered_phone_number")) {
                        serverUser.setPhoneNumber(attributes.get("custom:entered_phone_number"));
                    }
                    if (attributes.containsKey("preferred_username")) {
                        serverUser.setUsername(attributes.get("preferred_username"));
                    }
                    EventBus.getDefault().post(new SaveServerUser(serverUser));
                    if(isPhoneUpdate){
                        EventBus.getDefault().post(new PhoneNumberUpdateSuccess());
                    }

                }

                @Override
                public void onError(final Exception e) {
                    Log.e("AMAZON_DEBUG","ERROR " + e.getMessage());
                    EventBus.getDefault().post( new UserUpdateError("Error when updating user"));
                    if(isPhoneUpdate){
                        EventBus.getDefault().post(new PhoneNumberUpdateError("Error when updating phone number"));
                    }
                }
            });
        } catch (NetException e) {
            e.printStackTrace();
            // Any NetException from the availability check is reported to the user as the number
            // already being in use.
            EventBus.getDefault().post(new UserUpdateError(context.getString(R.string.map_phone_number_in_use)));
            if(isPhoneUpdate){
                EventBus.getDefault().post(new PhoneNumberUpdateError(context.getString(R.string.map_phone_number_in_use)));
            }
        }
    }

    /**
     * Fetches the current Cognito tokens and spreads the ID token three ways: sticky on the bus
     * for late subscribers, as an AccessToken event, and into the connection manager for later
     * server calls. success decides whether UserLoginSuccess or UserLoginError is also posted;
     * every caller shown passes true.
     */
    private void getTokens(final boolean success) {
        AWSMobileClient.getInstance().getTokens(new Callback<Tokens>() {
            @Override
            public void onResult(final Tokens result) {
                // When the ID token string is null nothing is posted and the connection manager
                // keeps its previous token.
                if (result.getIdToken().getTokenString() != null) {
                    EventBus.getDefault().postSticky(result.getIdToken());
                    AccessToken accessToken = new AccessToken(result.getIdToken().getTokenString());
                    EventBus.getDefault().post(accessToken);
                    FestyventApplication.getConnectionManager().setAccessToken(accessToken);
                    if (success) {
                        EventBus.getDefault().post(new UserLoginSuccess());
                    }
                }
            }

            @Override
            public void onError(final Exception e) {
                // Callers waiting for a login success get a login error; the old access token
                // stays in the connection manager.
                String message = "ERROR " + e.getMessage();
                if (success) {
                    EventBus.getDefault().post(new UserLoginError(message));
                }
            }
        });
    }

    /**
     * Only the non-DONE outcomes are reported here; the DONE case relies on the user state
     * listener seeing SIGNED_IN, which leads through getTokens to UserLoginSuccess. Any sign-in
     * exception is shown as an incorrect account or password, whatever its cause.
     */
    private void signIn(String username, String password) {
        AWSMobileClient.getInstance().signIn(username, password, null, new Callback<SignInResult>() {
            @Override
            public void onResult(final SignInResult signInResult) {
                switch (signInResult.getSignInState()) {
                    case DONE:
                        //WE GOT IT LET's Go
                        break;
                    case SMS_MFA:
                        EventBus.getDefault().post(new UserLoginError("Please confirm sign-in with SMS."));
                        break;
                    case NEW_PASSWORD_REQUIRED:
                        EventBus.getDefault().post(new UserLoginError("Please confirm sign-in with new password."));
                        break;
                    default:
                        EventBus.getDefault().post(new UserLoginError("Unsupported sign-in confirmation:"));
                        break;
                }
            }

            @Override
            public void onError(final Exception e) {
                EventBus.getDefault().post(new UserLoginError(context.getString(R.string.account_or_password_incorrect)));
            }
        });
    }

    public void onEventAsync(UserLogin loginEvent) {
        signIn(loginEvent.username, loginEvent.password);
    }

    public void onEventAsync(ServerUser user) {
        serverUser = user;

        //set the Pinpoint endpoint user id if it is missing or differs
        PinpointManager pinpointManager = FestyventApplication.getPinpointManager(context);
        EndpointProfile endpoint = pinpointManager.getTargetingClient().currentEndpoint();
        // Both clauses need a non-null endpoint and endpoint user; the id is rewritten when it is
        // unset or differs, for example the "" written at logout against a real uid, and no update
        // call is made when they already match.
        if ((endpoint != null && endpoint.getUser() != null && endpoint.getUser().getUserId() == null) || (endpoint != null && endpoint.getUser() != null && !user.getUid().equals(endpoint.getUser().getUserId()))) {
            endpoint.getUser().setUserId(user.getUid());
            pinpointManager.getTargetingClient().updateEndpointProfile(endpoint);
        }

        //post any delayed event going request now that there is a server user
        DelayedEventGoing delayedEventGoing = EventBus.getDefault().removeStickyEvent(DelayedEventGoing.class);
        // Taking the sticky event also removes it, so a parked request is replayed here and not
        // again at a later registration.
        if (delayedEventGoing != null) {
            EventBus.getDefault().post(delayedEventGoing.eventGoing);
        }

    }

    /**
     * Covers a delayed request that arrives after the user is already known; without a user it
     * stays sticky until the ServerUser handler replays it. The wrapped EventGoing is posted, not
     * this event, so the request goes through onEventAsync(EventGoing).
     */
    public void onEventAsync(DelayedEventGoing delayedEventGoing) {
        if (serverUser != null) {
            DelayedEventGoing anEvent = EventBus.getDefault().removeStickyEvent(DelayedEventGoing.class);
            if (anEvent != null) {
                EventBus.getDefault().post(anEvent.eventGoing);
            }
        }
    }

    /**
     * Two paths: with both the event object and a cached user, attendance is applied and saved
     * locally before the server call, so the UI shows it at once; otherwise only the bare event_id
     * is POSTed and the result is reported as EventGoingSuccess or EventGoingFailed. Only that
     * second path posts EventGoingSuccess.
     */
    public void onEventAsync(EventGoing event) {
        if (event.event != null && serverUser != null) {
            //this event is declared as dirty.
            // The event is marked dirty before the server call. If the POST fails, it stays dirty
            // and the local attending entry remains, which keeps the UI and the server out of step
            // until it is resynced.
            serverUser.setDirty(event.event);

            // Gold builds tie the attended event to the build's programme id, replacing whatever
            // programmes list it carried.
            if (FestyventApplication.isGoldApp()) {
                ArrayList<Long> progs = new ArrayList<>();
                progs.add(Long.valueOf(StaticDataBuildInfo.getInstance(context).getProgrammeId()));
                event.event.setProgrammes(progs);
            }

            //save it on the server user attending straight away - this will make the user see as attending in the UI
            serverUser.attending(event.event);
            EventBus.getDefault().post(new SaveServerUser(serverUser));

            try { //add post it to server attending
                // The body carries the official start and end strings of the request, while the
                // event uid goes in the path.
                EventGoingRequestBody requestBody = new EventGoingRequestBody(event.getOfficialStartString(), event.getOfficialEndString());
                FestyventApplication.getConnectionManager().callServer("/user/event/" + event.getUid(), "POST", requestBody, false);
                //remove from dirty list as it has synced
                serverUser.removeDirty(event.event);
                EventBus.getDefault().post(new SaveServerUser(serverUser));

                //add the event to the calendar when the duration text is empty
                String durationText = context.getString(R.string.durationText);
                AppConfigurations conf = Utils.getConf();
                // A configured durationText overrides the string resource, so an empty configured
                // value enables the calendar entry even when the resource text is non-empty, and a
                // non-empty configured value disables it.
                if (conf != null && conf.durationText != null) {
                    durationText = conf.durationText;
                }
                if (durationText.equals("")) {
                    EventBus.getDefault().post(new AddEventToCalender(event.event, event.event));
                }

            } catch (NetException e) {
                // The failure event carries the literal "FAILED" in place of an event id, unlike
                // the id-only path below.
                EventBus.getDefault().post(new EventGoingFailed("FAILED", e.getMessage()));

            }
        } else {
            // no server user or event - post with the event id only
            if (event.event_id != null) {
                String event_id = event.getUid();
                try {
                    // No body is sent here; event_id is only checked for null, and the path is
                    // built from getUid().
                    FestyventApplication.getConnectionManager().callServer("/user/event/" + event_id, "POST", null, false);
                    EventBus.getDefault().post(new EventGoingSuccess(event_id));
                } catch (NetException e) {
                    EventBus.getDefault().post(new EventGoingFailed(event_id, e.getMessage()));

                }

            }
        }
    }

    /**
     * Routes a toggle by the exact runtime class of the attendable object: Lineup becomes
     * LineupGoing or LineupNotGoing, Events becomes EventGoing or EventNotGoing. getClass().equals
     * matches the class itself and not its subclasses, and an object of any other class produces
     * no event.
     */
    public void onEventAsync(AttendableEvent event) {
        if (event.getAttendableObject().getClass().equals(Lineup.class)) {
            if (event.isAttending()) {
                EventBus.getDefault().post(new LineupGoing(event.getAttendableObject(), event.getAttendableEventIfExists()));
            } else {
                EventBus.getDefault().post(new LineupNotGoing((Lineup) event.getAttendableObject(), (SingleEvent) event.getAttendableEventIfExists()));
            }
        } else if (event.getAttendableObject().getClass().equals(Events.class)) {
            if (event.isAttending()) {
                EventBus.getDefault().post(new EventGoing(event.getAttendableObject()));
            } else {
                EventBus.getDefault().post(new EventNotGoing((Events) event.getAttendableObject()));
            }
        }
    }

    /**
     * Removes every attending entry with the same uid before the server call, so the UI updates at
     * once. The dirty flag and the calendar entry are cleared only when the DELETE succeeds; on
     * NetException nothing is posted and the local removal remains.
     */
    public void onEventAsync(EventNotGoing event) {

        //remove from the serverUser
        Iterator<Events> attendingIter = serverUser.getAttending().iterator();
        while (attendingIter.hasNext()) {
            Events item = attendingIter.next();
            if (event.event.getUid().equals(item.getUid())) {
                attendingIter.remove();
            }
        }
        // save the serverUser
        EventBus.getDefault().post(new SaveServerUser(serverUser));

        //now post to the server after this mod
        try {
            FestyventApplication.getConnectionManager().callServer("/user/event/" + event.event.getUid(), "DELETE", null, false);
            //remove from dirty list so that it doesn't end up being added after this is deleted
            serverUser.removeDirty(event.event);
            EventBus.getDefault().post(new SaveServerUser(serverUser));
            EventBus.getDefault().post(new RemoveEventFromCalender(event.event, event.event));

        } catch (NetException e) {
        }
    }

    /**
     * Choosing a lineup slot first marks its parent event as attending when it is not yet, by
     * calling the EventGoing handler directly on this thread so that it completes first. The
     * lineup is then flagged, marked dirty, saved and POSTed under the parent event's path.
     */
    public void onEventAsync(LineupGoing event) {
        if (!serverUser.isAttending(event.event)) {
            onEventAsync(new EventGoing(event.event));
        }

        //save the server user with the lineup id set
        ArrayList<Lineup> flagged = serverUser.getFlaggedAsAttending();
        serverUser.setDirty((SingleEvent) event.event);     //save a dirty event on attending
        flagged.add((Lineup) event.lineup);
        serverUser.setFlaggedAsAttending(flagged);

        //save this server user to the file
        EventBus.getDefault().post(new SaveServerUser(serverUser));

        //now post it to the server
        try {
            FestyventApplication.getConnectionManager().callServer("/user/event/" + event.event.getUid() + "/lineup/" + ((Lineup) event.lineup).getUidString(), "POST", null, false);
            //remove from dirty list so that it doesn't end up being added after this new Lineup has been added
            serverUser.removeDirty((Lineup) event.lineup);
            EventBus.getDefault().post(new SaveServerUser(serverUser));
            // A calendar entry is added when the listing's times are not hidden, or when
            // Utils.isPaymentBlocked returns true for its attributes.
            if(!event.event.getAttendableListingAttributes(event.lineup).hideTimes() || Utils.isPaymentBlocked(event.event.getAttendableListingAttributes(event.lineup))) {
                EventBus.getDefault().post(new AddEventToCalender(event.lineup, event.event));
            }
        } catch (NetException e) {
        }
    }

    /**
     * Removes every flagged lineup that isEqual to the given one, saves, then DELETEs it on the
     * server; the dirty flag and calendar entry are cleared only on success. The parent event
     * keeps its attending state.
     */
    public void onEventAsync(LineupNotGoing event) {
        ArrayList<Lineup> flagged = serverUser.getFlaggedAsAttending();
        Iterator<Lineup> attendingIter = flagged.iterator();
        while (attendingIter.hasNext()) {
            Lineup item = attendingIter.next();
            if (event.lineup.isEqual(item)) {
                attendingIter.remove();
            }
        }
        serverUser.setFlaggedAsAttending(flagged);

        // save the serverUser
        EventBus.getDefault().post(new SaveServerUser(serverUser));

        //now post to the server after this mod
        try {
            FestyventApplication.getConnectionManager().callServer("/user/event/" + event.event.getUid() + "/lineup/" + event.lineup.getUidString(), "DELETE", null, false);
            //remove from dirty list so that it doesn't end up being added after this is deleted
            serverUser.removeDirty(event.lineup);
            EventBus.getDefault().post(new SaveServerUser(serverUser));
            EventBus.getDefault().post(new RemoveEventFromCalender(event.lineup, event.event));
        } catch (NetException e) {
        }
    }

    /**
     * Runs after each successful token fetch. Platinum and gold builds register the user with
     * their platinum or programme id on the server, logging failures only; silver builds park an
     * EventGoing for the build's sticky SingleEvent, which is replayed once a ServerUser is known.
     */
    public void onEventAsync(UserLoginSuccess event) {

        if (FestyventApplication.isPlatinumApp()) {
            try {
                FestyventApplication.getConnectionManager().callServer("/user/platinum/" + StaticDataBuildInfo.getInstance(context).getPlatinumId(), "POST", null, false);
            } catch (NetException e) {
                Log.e(TAGNAME, e.getLocalizedMessage());
            }
        } else if (FestyventApplication.isGoldApp()) {
            try {
                FestyventApplication.getConnectionManager().callServer("/user/programme/" + StaticDataBuildInfo.getInstance(context).getProgrammeId(), "POST", null, false);
            } catch (NetException e) {
                Log.e(TAGNAME, e.getLocalizedMessage());
            }
        }

        if (FestyventApplication.isSilverApp()) {
            SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
            EventBus.getDefault().postSticky(new DelayedEventGoing(new EventGoing(singleEvent)));
        }

        // GetSocial may still be starting; the token request is then deferred to its initialize
        // listener, so it is posted in either case.
        if(GetSocial.isInitialized()){
            EventBus.getDefault().post(new GetSocialTokenRequest());
        } else {
            GetSocial.addOnInitializeListener(() ->{
                EventBus.getDefault().post(new GetSocialTokenRequest());
            });
        }
    }

    /**
     * Links the GetSocial account to the Cognito user. An anonymous GetSocial user gets a custom
     * "aws" identity built from the user uid and a server-issued token; if that identity already
     * belongs to another GetSocial user, the conflict callback switches to that user instead. A
     * non-anonymous user only has its display name refreshed when it differs from the username.
     * Nothing happens while serverUser is null.
     */
    public void onEventAsync(GetSocialTokenRequest event){
        try {
            if (GetSocial.getCurrentUser() != null && GetSocial.getCurrentUser().isAnonymous() && serverUser != null) {
                GetSocialTokenResponse response = (GetSocialTokenResponse) FestyventApplication.getConnectionManager()
                    .callServer("/user/getSocialToken", "GET", null, false, GetSocialTokenResponse.class, null);
                Identity identity = Identity.custom("aws", serverUser.getUid(), response.getToken());

                GetSocial.getCurrentUser().addIdentity(
                    identity,
                    () -> {
                        updateGetSocialUser();
                        EventBus.getDefault().post(new GetSocialRefreshFeed());
                    },
                    (user) -> {
                        // Conflict path: switchUser moves to the account already holding this
                        // identity, and its details are rewritten only when its display name
                        // differs from the username; the feed is refreshed either way.
                        GetSocial.switchUser(
                            identity,
                            () -> {
                                if(!user.getDisplayName().equals(serverUser.getUsername())){
                                    updateGetSocialUser();
                                }
                                EventBus.getDefault().post(new GetSocialRefreshFeed());
                            },
                            err -> {
                                Log.e(TAGNAME, "Get social failed to switch to identity." + err.getMessage());
                            }
                        );
                    },
                    e -> {
                        Log.e(TAGNAME, "Get social failed to add identity");
                    }
                );
            } else if(serverUser != null && GetSocial.getCurrentUser() != null && !GetSocial.getCurrentUser().getDisplayName().equals(serverUser.getUsername())){
                updateGetSocialUser();
            }
        } catch (NetException e) {
            Log.e(TAGNAME, e.getLocalizedMessage());
        }
    }

    /**
     * Sends the username as the GetSocial display name and, when the current user has no avatar
     * URL, a generated avatar of size 100 derived from the username. Success does nothing further;
     * failure is logged.
     */
    private void updateGetSocialUser(){
        if(serverUser != null && serverUser.getUsername() != null) {
            UserUpdate update = new UserUpdate();
            update.updateDisplayName(serverUser.getUsername());
            if(GetSocial.getCurrentUser().getAvatarUrl() == null || GetSocial.getCurrentUser().getAvatarUrl().isEmpty()){
                Bitmap image = AvatarGenerator.generateAvatarImage(100, serverUser.getUsername());
                update.updateAvatar(image);
            }

            GetSocial.getCurrentUser().updateDetails(
                update,
                () -> {

                },
                e -> Log.e(TAGNAME, "Get social username failed to update." + e.getMessage())
            );
        }
    }

    /**
     * Signs up with the email address as the Cognito username and the chosen name as
     * preferred_username. When the result reports the account confirmed, it signs in at once with
     * the same credentials; otherwise no event is posted.
     */
    private void createUser(UserCreate create) {
        Map<String,String> userAttributes = new HashMap<>();
        userAttributes.put("preferred_username", create.getUserName());

        AWSMobileClient.getInstance().signUp(create.getEmailAddress(), create.getPassword(), userAttributes, null, new Callback<SignUpResult>() {
            @Override
            public void onResult(final SignUpResult result) {
                if (result.getConfirmationState()) {
                    signIn(create.getEmailAddress(), create.getPassword());
                }
            }

            @Override
            public void onError(final Exception e) {
                Log.e("AMAZON_DEBUG","Sign-up error", e);
                EventBus.getDefault().post(new UserLoginError("Sign-up error"));

            }
        });
    }

    public void onEventAsync(UserCreate create) {
        createUser(create);
    }

    /**
     * Builds the value stored as Cognito phone_number from a digits-only string: "+44" followed by
     * its last six digits. For "0123456789", length 10, the substring starts at 4 and the result
     * is "+44456789". Null gives length -1 and any input under six digits gives "", since the
     * branch is skipped.
     */
    private String getLastSix(String number){
        String lastSix = "";
        int length = number != null ? number.length() : -1;
        int startSubstring = length - 6;

        if(length >= 6) {
            lastSix = "+44" + number.substring(startSubstring);
        }
        return lastSix;
    }

    /**
     * Only the fields present in the update are sent: the raw entered number goes to
     * custom:entered_phone_number and the normalized one to phone_number. With neither field set,
     * an empty map is still passed on to Cognito.
     */
    public void onEventAsync(com.evlemex.festyvent.tools.bus.UserUpdate update) {
        Map<String,String> userAttributes = new HashMap<>();
        if(update.getPhoneNumber() != null){
            // \D matches any non-digit, so "+44 (0) 1234" becomes "4401234".
            String number = update.getPhoneNumber().replaceAll("[\\D]", "");
            // Fewer than six digits yields an empty phone_number, which skips the availability
            // check in updateUserAttributes but is still sent to Cognito.
            String lastSix = getLastSix(number);
            userAttributes.put("custom:entered_phone_number", update.getPhoneNumber());
            userAttributes.put("phone_number", lastSix);
        }
        if(update.getUserName() != null){
            userAttributes.put("preferred_username", update.getUserName());
        }
        updateUserAttributes(userAttributes, false);
    }

    /**
     * Starts Cognito's forgotten-password flow for the email; the result details are not used,
     * only success or failure is posted.
     */
    public void onEventAsync(ForgotPasswordRequest event) {
        AWSMobileClient.getInstance().forgotPassword(event.getEmail(), new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(final ForgotPasswordResult forgotPasswordResult) {
                EventBus.getDefault().post(new ForgotPasswordResponseSuccess());
            }

            @Override
            public void onError(final Exception e) {
                EventBus.getDefault().post(new ForgotPasswordResponseError());
            }
        });
    }

    /**
     * Completes the reset with the new password and the confirmation code the user received.
     */
    public void onEventAsync(NewPasswordRequest event) {
        AWSMobileClient.getInstance().confirmForgotPassword(event.getPassword(), event.getCode(), new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(final ForgotPasswordResult forgotPasswordResult) {
                EventBus.getDefault().post(new NewPasswordResponseSuccess());
            }

            @Override
            public void onError(final Exception e) {
                EventBus.getDefault().post(new NewPasswordResponseError());
            }
        });
    }

    /**
     * Fetches the user's share token and posts the response sticky, so a screen subscribing later
     * still receives it; the failure event is sticky as well.
     */
    public void onEventAsync(ShareTokenRequest event) {
        try {
            ShareTokenResponse response = (ShareTokenResponse) FestyventApplication.getConnectionManager().callServer("/user/share-schedule", "GET", "", false, ShareTokenResponse.class, null);
            EventBus.getDefault().postSticky(response);
        } catch (NetException exception) {
            exception.printStackTrace();
            EventBus.getDefault().postSticky(new ShareTokenRequestFailed());
        }
    }

    /**
     * Success is posted sticky, while failure is a plain ActivationFailed event that is not kept
     * on the bus.
     */
    public void onEventAsync(ActivatedSchedulesRequest event) {
        try {
            ActivatedSchedulesResponse response = (ActivatedSchedulesResponse) FestyventApplication.getConnectionManager().callServer("/user/get-activated-schedules", "GET", "", false, ActivatedSchedulesResponse.class, null);
            EventBus.getDefault().postSticky(response);
        } catch (NetException exception) {
            exception.printStackTrace();
            EventBus.getDefault().post(new ActivationFailed());
        }
    }

    /**
     * Activates a friend's shared schedule by POSTing their token in the path; the server answers
     * with the activated schedules, posted sticky like the plain request.
     */
    public void onEventAsync(GetFriendsSharedTokenRequest event) {
        try {
            ActivatedSchedulesResponse response = (ActivatedSchedulesResponse) FestyventApplication.getConnectionManager().callServer("/user/share-schedule/" + event.getToken(), "POST", null, false, ActivatedSchedulesResponse.class, null);
            EventBus.getDefault().postSticky(response);
        } catch (NetException exception) {
            exception.printStackTrace();
            EventBus.getDefault().post(new ActivationFailed());
        }
    }

    public void onEventAsync(RemoveFavouritesSharedWithMe event) {
            try {
                FestyventApplication.getConnectionManager().callServer("/user/clear-shared-schedules", "POST", "", false);
                // A newly constructed ActivatedSchedulesResponse replaces the sticky result, so
                // later subscribers no longer see the previous one; on failure the old sticky
                // stays.
                EventBus.getDefault().postSticky(new ActivatedSchedulesResponse());
            } catch (NetException exception) {
                exception.printStackTrace();
            }
    }

    public void onEventAsync(StopSharingSchedule event){
        // The sticky request is removed first, so it is not delivered again at the next
        // registration even if the server call fails.
        EventBus.getDefault().removeStickyEvent(StopSharingSchedule.class);
        try {
            FestyventApplication.getConnectionManager().callServer("/user/stop-sharing-schedule", "POST", "", false);
        } catch (NetException exception) {
            exception.printStackTrace();
        }
    }

    public void onEventAsync(RefreshServerUser event) {
        try {
            // Reloads the user from the server and hands it to SaveServerUser; the cached
            // serverUser field is not changed here.
            ServerUser response = (ServerUser) FestyventApplication.getConnectionManager().callServer("user", "GET", "", false, ServerUser.class, null);
            EventBus.getDefault().post(new SaveServerUser(response));
        } catch (NetException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same normalization as the general user update, but flagged as a phone update so a
     * phone-specific result event follows.
     */
    public void onEventAsync(PhoneNumberUpdate event){
        if(event != null && event.getPhoneNumber() != null){
            Map<String,String> userAttributes = new HashMap<>();
            String number = event.getPhoneNumber().replaceAll("[\\D]", "");
            String lastSix = getLastSix(number);
            userAttributes.put("custom:entered_phone_number", event.getPhoneNumber());
            userAttributes.put("phone_number", lastSix);
            updateUserAttributes(userAttributes, true);
        }
    }

    /**
     * Fills identifiers for the build flavour: silver builds take the event id from resources,
     * platinum builds their platinum id, otherwise gold builds their programme id. Long.valueOf
     * throws NumberFormatException on a non-numeric id.
     */
    private void populateEventUid(EventUid uid) {
        if (FestyventApplication.isSilverApp()) {
            uid.eventUid = Long.valueOf(context.getResources().getString(R.string.eventId));
        }
        if (FestyventApplication.isPlatinumApp()) {
            uid.platinumUid = Long.valueOf(StaticDataBuildInfo.getInstance(context).getPlatinumId());
        } else if (FestyventApplication.isGoldApp()) {
            uid.programmeUid = Long.valueOf(StaticDataBuildInfo.getInstance(context).getProgrammeId());
        }
    }

    /**
     * Upper-cases only the first character, so "samsung" becomes "Samsung"; null or empty input
     * gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Avoids repeating the maker: manufacturer "Google" with model "Pixel 5" gives "Google Pixel
     * 5", while a model "Google Pixel" is returned alone. startsWith is case-sensitive, so
     * "samsung" with "SM-X" gives "Samsung SM-X".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public void onEventAsync(DeviceServer deviceServer) {
        myDeviceServer = deviceServer;
    }

    /**
     * Stores the Find-me visibility choice as the custom:event_visibility Cognito attribute, and
     * only after Cognito accepts it posts an EventVisibility for the chosen event id.
     */
    public void onEventAsync(WhoCanFindMeChoice choice) {
        Map<String,String> userAttributes = new HashMap<>();
        userAttributes.put("custom:event_visibility",choice.getVisibility());

        //update choice with the newer visibility choice
        AWSMobileClient.getInstance().updateUserAttributes(userAttributes, new Callback<List<UserCodeDeliveryDetails>>() {

            @Override
            public void onResult(final List<UserCodeDeliveryDetails> result) {
                EventBus.getDefault().post( new UpdateVisibilitySuccess() );
                EventVisibility eventVisibility = new EventVisibility(choice.getEvent_id());
                eventVisibility.setVisibility(choice.getVisibility());
                EventBus.getDefault().post(eventVisibility);
            }

            @Override
            public void onError(final Exception e) {
                EventBus.getDefault().post( new UpdateVisibilityError() );

            }
        });
    }

    public void onEventAsync(final FindmeSayHi event) {
        // get a location if we don't have one - this will be posted back off a sticky in the the on background which will continue it
        try {
            // With no known location, the request is parked in findmeSayHi and a location client
            // is started, in place of any earlier one. The first LocationWrapper then re-posts
            // this request sticky, and it reaches the else branch.
            if (mostRecentLocation == null) {
                if (mLocationClient != null) {
                    mLocationClient.disconnect();
                }
                // Create a new global location parameters object
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
                builder.addApi(LocationServices.API);
                builder.addConnectionCallbacks(this);
                builder.addOnConnectionFailedListener(this);
                mLocationClient = builder.build();
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // One-second high-accuracy updates; the first one is posted like a last-known fix
                // and disconnects the client, which stops the updates.
                mLocationRequest.setInterval(1000);
                this.findmeSayHi = event;
                mLocationClient.connect();

                locationListener = new com.google.android.gms.location.LocationListener() {
                    @Override
                    public void onLocationChanged(final Location location) {
                        EventBus.getDefault().postSticky(new LocationWrapper(location.getLongitude(), location.getLatitude(), new Date()));
                        mLocationClient.disconnect();
                    }
                };
            } else {
                // With a fix available, the request is stamped with it and with the build's
                // programme or platinum id before being POSTed to the event's sayhi endpoint.
                event.myLocation = mostRecentLocation;
                if (FestyventApplication.isGoldApp()) {
                    event.setProgrammeUid(Long.valueOf(StaticDataBuildInfo.getInstance(context).getProgrammeId()));
                }
                if (FestyventApplication.isPlatinumApp()) {
                    event.setPlatinumUid(Long.valueOf(StaticDataBuildInfo.getInstance(context).getPlatinumId()));
                }
                FestyventApplication.getConnectionManager().callServer("/user/event/" + event.eventUid + "/sayhi", "POST", event, false);
                EventBus.getDefault().post(new FindmeSayHiSuccess());
            }
        } catch (NetException e) {
            EventBus.getDefault().post(new FindmeSayHiFailure());

        }

    }

    /**
     * Clears identity in sequence: the cached user, the Cognito session, the GetSocial user, the
     * sticky shared-schedules result and the Pinpoint endpoint user id. That id is set to "" so
     * the next ServerUser differs from it and links the endpoint again.
     */
    public void onEventAsync(UserLogout logout){
        serverUser = null;
        AWSMobileClient.getInstance().signOut();
        if(GetSocial.isInitialized()) {
            GetSocial.resetUser(() -> {
                EventBus.getDefault().post(new GetSocialUserLogout());
            },e -> Log.e(TAGNAME, "Get social reset user failed."));
        }
        EventBus.getDefault().removeStickyEvent(ActivatedSchedulesResponse.class);

        PinpointManager pinpointManager = FestyventApplication.getPinpointManager(context);
        EndpointProfile endpoint = pinpointManager.getTargetingClient().currentEndpoint();
        if (endpoint != null && endpoint.getUser() != null) {
            endpoint.getUser().setUserId("");
            pinpointManager.getTargetingClient().updateEndpointProfile(endpoint);
        }
    }

    /**
     * Adds the build's platinum and programme ids where they apply, then asks the server to locate
     * the contact. The response is tagged with the contact's name and success true; a failure
     * posts a bare response with success false and no name.
     */
    public void onEventAsync(UserContactLocate userContact) {
        if (FestyventApplication.isPlatinumApp()) {
            userContact.setPlatinumUid(Long.valueOf(StaticDataBuildInfo.getInstance(context).getPlatinumId()));
        }
        if (FestyventApplication.isGoldApp()) {
            userContact.setProgrammeUid(Long.valueOf(StaticDataBuildInfo.getInstance(context).getProgrammeId()));
        }

        try {
            FindMeResponse response = (FindMeResponse) FestyventApplication.getConnectionManager().callServer("/user/event/" + userContact.getEventId() + "/locate", "POST", userContact, false, FindMeResponse.class, null);
            response.setName(userContact.getName());
            response.setSuccess(true);
            EventBus.getDefault().post(response);
        } catch (NetException e) {
            FindMeResponse returnMessage = new FindMeResponse();
            returnMessage.setSuccess(false);
            EventBus.getDefault().post(returnMessage);

        }
    }

    /**
     * Runs for each location fix. It records the fix, re-posts any parked Find-me request, and,
     * once both a device record and a user exist, buffers the fix as a check-in. The buffer is
     * sent at most once a minute, judged by the time stored in shared preferences.
     */
    public void onEventBackgroundThread(LocationWrapper update) {
        mostRecentLocation = update.location.location;

        // Clearing findmeSayHi after re-posting means a later fix does not send the same request
        // again.
        if (findmeSayHi != null) {
            EventBus.getDefault().postSticky(findmeSayHi);
            findmeSayHi = null;
        }

        if (myDeviceServer != null) {
            update.setDeviceId(myDeviceServer.id);
            if (serverUser == null) {
                //we can leave now need to know we're logged in before doing all of this
                return;
            }
            locations.add(update);
            //remove from the front when there's too many
            while (locations.size() > 288) {
                locations.remove(0);
            }

            SharedPreferences settings = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
            // A missing key reads as 0, so the first fix sends at once. Example: a last send at
            // 100000 ms needs the clock past 160000 ms before the next send.
            long lastLocationUpdateAsMillis = settings.getLong("lastLocationUpdate", 0);
            if (lastLocationUpdateAsMillis + (1000 * 60) < System.currentTimeMillis()) {
                //can call to the server, and it was successful so reset the locations array to start from now onwards
                try {
                    FestyventApplication.getConnectionManager().callServer("/user/checkins", "POST", locations, false);
                    // The timestamp is saved and the buffer reset only after the POST succeeds; on
                    // failure the fixes stay buffered and the send is tried again with the next
                    // fix.
                    settings.edit().putLong("lastLocationUpdate", System.currentTimeMillis()).commit();
                    locations = new ArrayList<>();
                } catch (NetException e) {

                }
            }
        }
    }

    /**
     * Last send time per beacon key (uuid-major-minor); entries are never removed, so the map
     * grows with each distinct beacon seen.
     */
    HashMap<String, Date> beaconsSeen = new HashMap<String, Date>();

    /**
     * Reports each distinct beacon at most once every five minutes. The time is recorded before
     * the POST, so a failed send still holds that beacon back for the whole window.
     */
    public void onEventBackgroundThread(BeaconSeen beaconSeen) {
        if (myDeviceServer != null) {
            beaconSeen.setDeviceId(myDeviceServer.id);
        }

        //don't save on all the features, have some logic around the unique ones that we need
        String seenBeaconUuid = beaconSeen.getBeaconUuid() + "-" + beaconSeen.getMajor() + "-" + beaconSeen.getMinor();
        beaconSeen.setTimestamp(new Date());

        long now = (new Date()).getTime();
        // Example: a beacon stored four minutes ago is skipped, while one stored six minutes ago
        // falls before fiveMinutesAgo and is sent again.
        Date fiveMinutesAgo = new Date(now - (1000 * 60 * 5));
        Date beaconVal = beaconsSeen.get(seenBeaconUuid);

        //check [1] not seen before, or [2] was only seen before last 5 minutes then save the data
        if (beaconVal == null || beaconVal.before(fiveMinutesAgo)) { //[1]
            populateEventUid(beaconSeen);
            //send to the server
            beaconsSeen.put(seenBeaconUuid, new Date());

            try {
                FestyventApplication.getConnectionManager().callServer("user/beacon", "POST", beaconSeen, false);
                locations = new ArrayList<>();
            } catch (NetException e) {

            }
        }
    }

    public void onEventAsync(SocialNetworksShare socialNetworksShare) {
        switch (socialNetworksShare.getType()) {
            default:
                break;
        }
    }

    /**
     * Builds a browser-compatible multipart body with the JPEG bytes as imageFile, the optional
     * audioURL, event.uid and, on gold builds, programme.uid, and returns the server's parsed
     * response. The boundary comes from the current time in milliseconds. NetException propagates
     * so each caller can post its own failure event; being static, it needs no Login instance.
     */
    public static PostcardUploadResponse uploadPostcard(PostPostcard postPostcard, Context context) throws NetException {
        ByteArrayBody image = new ByteArrayBody(postPostcard.getImageFile(), "picture.jpg");

        StringBody event_uid = new StringBody(postPostcard.getEventUid(), ContentType.TEXT_PLAIN);
        String boundary = "-------------" + System.currentTimeMillis();
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setBoundary(boundary);
        builder.addPart("imageFile", image);
        if (postPostcard.getAudioURL() != null) {
            StringBody audioURL = new StringBody(postPostcard.getAudioURL(), ContentType.TEXT_PLAIN);
            builder.addPart("audioURL", audioURL);
        }
        builder.addPart("event.uid", event_uid);
        if (FestyventApplication.isGoldApp()) {
            StringBody programme_uid = new StringBody(StaticDataBuildInfo.getInstance(context).getProgrammeId(), ContentType.TEXT_PLAIN);
            builder.addPart("programme.uid", programme_uid);
        }

        return (PostcardUploadResponse) FestyventApplication.getConnectionManager().callServer("user/postcard/binary", "POST", builder.build(), false, PostcardUploadResponse.class, null);
    }

    public void onEventAsync(PostPostcard event) {

        try {
            PostcardUploadResponse postcardUploadResponse = uploadPostcard(event, context);
            EventBus.getDefault().post(postcardUploadResponse);
        } catch (NetException e) {
            EventBus.getDefault().post(new PostcardShareFailed());

        }
    }

    /**
     * The Twitter and email variants post only the returned postcard code in their success events.
     */
    public void onEventAsync(PostPostcardTwitter event) {
        try {
            PostcardUploadResponse postcardUploadResponse = uploadPostcard(event, context);
            EventBus.getDefault().post(new PostcardTwitterUploadSuccess(postcardUploadResponse.code));

        } catch (NetException e) {
            EventBus.getDefault().post(new PostcardShareFailed());

        }
    }

    public void onEventAsync(PostPostcardEmail event) {
        try {
            PostcardUploadResponse postcardUploadResponse = uploadPostcard(event, context);
            EventBus.getDefault().post(new PostcardEmailUploadSuccess(postcardUploadResponse.code));

        } catch (NetException e) {
            EventBus.getDefault().post(new PostcardShareFailed());

        }
    }

    /**
     * Uploads first, then shares a link made of the configured postcard URL with the code appended
     * through the Facebook ShareApi. Cancel and error both post PostcardShareFailed; an upload
     * failure does too, and no share is attempted.
     */
    public void onEventAsync(PostPostcardFacebook event) {
        try {

            PostcardUploadResponse postcardUploadResponse = uploadPostcard(event, context);
            String code = postcardUploadResponse.code;

            ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder();
            shareBuilder.setContentUrl(Uri.parse(StaticDataBuildInfo.getInstance(context).getPostcardUrl() + code));

            ShareLinkContent shareLinkContent = shareBuilder.build();
            ShareApi shareApi = new ShareApi(shareLinkContent);
            shareApi.share(new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(final Sharer.Result result) {
                    EventBus.getDefault().post(new PostcardShareSuccess());
                }

                @Override
                public void onCancel() {
                    EventBus.getDefault().post(new PostcardShareFailed());

                }

                @Override
                public void onError(final FacebookException error) {
                    EventBus.getDefault().post(new PostcardShareFailed());
                }
            });
        } catch (NetException e) {
            EventBus.getDefault().post(new PostcardShareFailed());
        }
    }

    /**
     * Blocks on the server, then reloads the user and refreshes the feed; a failure at either call
     * skips the steps after it.
     */
    public void onEventAsync(GetSocialBlockUserRequest event) {
        try {
            FestyventApplication.getConnectionManager().callServer("/user/blockGetSocialUser", "POST", event, false);
            ServerUser response = (ServerUser) FestyventApplication.getConnectionManager().callServer("/user", "GET", "", false, ServerUser.class, null);
            EventBus.getDefault().post(new SaveServerUser(response));
            EventBus.getDefault().post(new GetSocialRefreshFeed());
        } catch (NetException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Same sequence as blocking a single user, for clearing every block.
     */
    public void onEventAsync(GetSocialUnblockAllRequest event) {
        try {
            FestyventApplication.getConnectionManager().callServer("/user/removeAllBlockedUsers", "POST", event, false);
            ServerUser response = (ServerUser) FestyventApplication.getConnectionManager().callServer("/user", "GET", "", false, ServerUser.class, null);
            EventBus.getDefault().post(new SaveServerUser(response));
            EventBus.getDefault().post(new GetSocialRefreshFeed());
        } catch (NetException exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Runs when a Find-me location client connects. Without fine or coarse permission it opens the
     * permission screen, using the config of the first sticky Platinum, Programme or SingleEvent
     * present and only when that config is non-empty, then returns without requesting updates.
     * Otherwise updates start, and a known last location is posted at once, which disconnects the
     * client and ends further updates.
     */
    @Override
    public void onConnected(final Bundle connectionHint) {
        try {

            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Intent showLocationPermissionViewIntent = new Intent(context, LocationPermissionView.class);
                SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

                String permissionStatus = "";

                if (platinum != null)
                    permissionStatus = platinum.getLocationPermissionConfig();
                else if (programme != null)
                    permissionStatus = programme.getLocationPermissionConfig();
                else if (singleEvent != null)
                    permissionStatus = singleEvent.getLocationPermissionConfig();

                if (permissionStatus != null && !permissionStatus.isEmpty()) {
                    showLocationPermissionViewIntent.putExtra("data", permissionStatus);
                    showLocationPermissionViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(showLocationPermissionViewIntent);
                }
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, locationListener);

            // check if we can grab last known and send it off to the server
            Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
            if (location != null) {
                LocationWrapper locationWrapper = new LocationWrapper(location.getLongitude(), location.getLatitude(), new Date());
                EventBus.getDefault().postSticky(locationWrapper);
                if (mLocationClient.isConnected()) {
                    mLocationClient.disconnect();
                }
            }
        }catch(NullPointerException e){
           Log.e("ERROR",e.getLocalizedMessage());
        }
    }

    /**
     * Connection failures and suspensions are ignored, so a parked Find-me request keeps waiting
     * for a fix from elsewhere.
     */
    @Override
    public void onConnectionFailed(final ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(final int cause) {
    }
}
