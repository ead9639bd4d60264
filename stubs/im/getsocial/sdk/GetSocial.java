// Stand-in for the GetSocial social service (it can't be reached here): users in memory, callbacks on the calling thread.
package im.getsocial.sdk;

import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.User;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class GetSocial {

    private static final List<Runnable> waiting = new ArrayList<>();
    private static volatile User currentUser;

    /** Called when the app starts: an anonymous current user, then the waiting listeners. */
    public static void init() {
        List<Runnable> ready;
        synchronized (waiting) {
            if (currentUser != null) {
                return;
            }
            currentUser = new User();
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        ready.forEach(Runnable::run);
    }

    public static boolean isInitialized() {
        return currentUser != null;
    }

    /** Runs the listener now if initialised, else at init(). */
    public static void addOnInitializeListener(Runnable listener) {
        synchronized (waiting) {
            if (currentUser == null) {
                waiting.add(listener);
                return;
            }
        }
        listener.run();
    }

    /** Null before init(). */
    public static User getCurrentUser() {
        return currentUser;
    }

    public static void switchUser(Identity identity, Runnable success, Consumer<GetSocialError> failure) {
        User holder = User.holding(identity);
        if (holder == null) {
            failure.accept(new GetSocialError("Nobody holds this identity."));
            return;
        }
        currentUser = holder;
        success.run();
    }

    public static void resetUser(Runnable success, Consumer<GetSocialError> failure) {
        if (currentUser == null) {
            failure.accept(new GetSocialError("GetSocial is not initialised."));
            return;
        }
        currentUser = new User();
        success.run();
    }
}
