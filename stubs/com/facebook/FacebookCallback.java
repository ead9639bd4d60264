// Stand-in for Facebook's callback (Facebook's share service can't be reached here).
package com.facebook;

public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
