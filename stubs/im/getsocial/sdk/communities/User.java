// Stand-in for a GetSocial user (the social service can't be reached here): users and their identities in memory.
package im.getsocial.sdk.communities;

import android.graphics.Bitmap;

import im.getsocial.sdk.GetSocialError;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/** A new user is anonymous; callbacks run on the calling thread. */
public class User {

    /** Who holds each identity, keyed by provider and user id. */
    private static final Map<List<String>, User> holders = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    private volatile String displayName = "Player " + (1000 + random.nextInt(9000));
    private volatile String avatarUrl = "";
    private volatile Bitmap avatar;

    private static List<String> key(Identity identity) {
        return Arrays.asList(identity.provider, identity.userId);
    }

    /** The user holding this identity, or null. */
    public static User holding(Identity identity) {
        return holders.get(key(identity));
    }

    public boolean isAnonymous() {
        return !holders.containsValue(this);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /** Conflict gets the other user when another user already holds the identity. */
    public void addIdentity(Identity identity, Runnable success, Consumer<User> conflict,
                            Consumer<GetSocialError> failure) {
        if (identity.token == null || identity.token.isEmpty()) {
            failure.accept(new GetSocialError("The identity has no token."));
            return;
        }
        User holder = holders.putIfAbsent(key(identity), this);
        if (holder == null || holder == this) {
            success.run();
        } else {
            conflict.accept(holder);
        }
    }

    /** A given avatar is kept here and gets a new URL. */
    public void updateDetails(UserUpdate update, Runnable success, Consumer<GetSocialError> failure) {
        if (update.displayName != null && update.displayName.trim().isEmpty()) {
            failure.accept(new GetSocialError("The display name is empty."));
            return;
        }
        if (update.displayName != null) {
            displayName = update.displayName;
        }
        if (update.avatar != null) {
            avatar = update.avatar;
            avatarUrl = "getsocial://avatars/" + UUID.randomUUID() + ".png";
        }
        success.run();
    }
}
