package com.evlemex.festyvent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.model.shareFavourites.RefreshServerUser;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.server.StubServer;
import com.evlemex.festyvent.tools.bus.GetSocialUserLogout;
import com.evlemex.festyvent.tools.bus.UserCreate;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.bus.UserLoginSuccess;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.NoSubscriberEvent;

import im.getsocial.sdk.GetSocial;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app as Robolectric starts it from the manifest, with the server stand-in running. Events that
 * nothing in the app handles come back as NoSubscriberEvent and are recorded; await() waits for one
 * while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server serves every test in the JVM; it is started by the first test only,
     * and its data lasts across tests.
     */
    protected static StubServer server;
    protected Application app;
    /**
     * Written from bus threads and read on the test thread, hence a concurrent list.
     */
    protected final List<Object> seen = new CopyOnWriteArrayList<>();

    /** Handled on the bus's one background thread after everything posted there before it. */
    public static class Drained {
    }

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            // The port is taken from the app's serverUrl, so the app reaches this server
            // unchanged.
            server = StubServer.start(Uri.parse(app.getString(R.string.serverUrl)).getPort());
        }
        // A new registration per test; endProcess drops the default bus, and this registration
        // goes with it.
        EventBus.getDefault().register(this);
    }

    public void onEvent(NoSubscriberEvent event) {
        // The unhandled event itself is kept, not the wrapper, so await finds it by its own type.
        seen.add(event.originalEvent);
    }

    public void onEvent(UserLoginSuccess event) {
        seen.add(event);
    }

    public void onEventBackgroundThread(Drained event) {
        seen.add(event);
    }

    /** Waits until none of the bus's handlers has run for 100 ms. */
    protected static void quiet() throws Exception {
        // Read by reflection because the bus offers no public access to its thread pool; the field
        // name must match the library's.
        Field executor = EventBus.class.getDeclaredField("executorService");
        executor.setAccessible(true);
        ThreadPoolExecutor handlers = (ThreadPoolExecutor) executor.get(EventBus.getDefault());
        int[] idle = {0};
        // Five idle checks in a row, 20 ms apart, give the 100 ms; any active handler resets the
        // count to 0.
        until(() -> (idle[0] = handlers.getActiveCount() == 0 ? idle[0] + 1 : 0) == 5);
    }

    /**
     * Robolectric keeps static state between tests, where a new process would start without it. The
     * bus's handlers finish first, so that none of them makes a default bus again.
     */
    @After
    public void endProcess() throws Exception {
        quiet();
        // Both callbacks are ignored; the reset is started here but not waited for.
        GetSocial.resetUser(() -> { }, error -> { });
        for (Class<?> type : new Class<?>[] {EventBus.class, AWSMobileClient.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static fields of the class's own type, its singleton instances, are
                // cleared.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The check's first answer that is neither null nor false, waited for while the main looper runs. */
    protected static <T> T until(Callable<T> check) throws Exception {
        // 500 tries 20 ms apart: about 10 seconds, plus the time the checks and looper runs take.
        for (int i = 0; i < 500; i++) {
            // The main looper runs before each check, so work posted to the main thread can
            // finish.
            shadowOf(Looper.getMainLooper()).idle();
            T result = check.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        // The log is printed before failing, to show what the app did while the test waited.
        org.robolectric.shadows.ShadowLog.getLogs().forEach(l -> System.out.println("LOG " + l.tag + ": " + l.msg + " " + l.throwable));
        throw new AssertionError("timed out");
    }

    protected <T> T await(Class<T> type) throws Exception {
        return until(() -> {
            for (Object event : seen) {
                // remove lets each recorded event satisfy only one await; a second await needs a
                // second event.
                if (type.isInstance(event) && seen.remove(event)) {
                    return type.cast(event);
                }
            }
            return null;
        });
    }

    protected static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    protected static <T> T sticky(Class<T> type) {
        return EventBus.getDefault().getStickyEvent(type);
    }

    protected void drainBackground() throws Exception {
        post(new Drained());
        await(Drained.class);
    }

    /** Signs out and waits until Login has finished, as a user would before signing in again. */
    protected void logout() throws Exception {
        post(new UserLogout());
        // Nothing in the app subscribes to GetSocialUserLogout, so it reaches seen as a
        // NoSubscriberEvent.
        await(GetSocialUserLogout.class);
        // quiet then lets the handlers started by the sign-out finish.
        quiet();
    }

    /** A new account, signed in; returns its email address. */
    protected String signUp(String name) throws Exception {
        // A random UUID keeps each address new, since the server keeps its users across tests.
        String email = name + "-" + UUID.randomUUID() + "@example.com";
        post(new UserCreate(name, email, "secret1"));
        // AppTest subscribes to UserLoginSuccess itself, so it is recorded directly.
        await(UserLoginSuccess.class);
        return email;
    }

    protected static String pinpointUserId() {
        return FestyventApplication.getPinpointManager(null).getTargetingClient().currentEndpoint().getUser().getUserId();
    }

    /** Fetches the server user; it is saved and posted, and Login takes it (naming it in Pinpoint). */
    protected ServerUser serverUser() throws Exception {
        // Removed first, so the check can't pass on a user left from an earlier sign-in.
        EventBus.getDefault().removeStickyEvent(ServerUser.class);
        post(new RefreshServerUser());
        return until(() -> {
            ServerUser user = sticky(ServerUser.class);
            // A matching id shows that Login has also named the user in Pinpoint, not only saved
            // it.
            return user != null && user.getUid().equals(pinpointUserId()) ? user : null;
        });
    }

    protected static JsonObject stored(ServerUser user) {
        return server.data.getAsJsonObject("users").getAsJsonObject(user.getUid());
    }

    protected static JsonArray stored(ServerUser user, String field) {
        return stored(user).getAsJsonArray(field);
    }

    protected static <T> T festival(Class<T> type) {
        // Reads the "101" entry of the server's events as the given type; that entry must exist.
        return new Gson().fromJson(server.data.getAsJsonObject("events").get("101"), type);
    }
}
