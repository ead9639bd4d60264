// Stand-in for Facebook's share API (Facebook's share service can't be reached here): the shared link goes to the log.
package com.facebook.share;

import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public class ShareApi {
    private final ShareContent content;

    public ShareApi(ShareContent content) {
        this.content = content;
    }

    /** Calls back on the calling thread. */
    public void share(FacebookCallback<Sharer.Result> callback) {
        Uri url = content.getContentUrl();
        if (url == null) {
            callback.onError(new FacebookException("The content has no link to share."));
            return;
        }
        Log.i("ShareApi", "Shared " + url);
        callback.onSuccess(new Sharer.Result());
    }
}
