// Stand-in for Facebook's sharer (Facebook's share service can't be reached here): its result type.
package com.facebook.share;

public interface Sharer {
    /**
     * Carries no post id, unlike Facebook's result.
     */
    class Result {
    }
}
