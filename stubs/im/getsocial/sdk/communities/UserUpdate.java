// Stand-in for GetSocial's user update (the social service can't be reached here): a new name and avatar.
package im.getsocial.sdk.communities;

import android.graphics.Bitmap;

public class UserUpdate {
    String displayName;
    Bitmap avatar;

    public UserUpdate updateDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public UserUpdate updateAvatar(Bitmap avatar) {
        this.avatar = avatar;
        return this;
    }
}
