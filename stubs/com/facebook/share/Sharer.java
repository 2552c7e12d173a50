/*
 * Stand-in for the Facebook SDK (a sign-in and share service's client, not served here): only what
 * the project calls.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String mPostId;

        public Result(String postId) {
            mPostId = postId;
        }

        public String getPostId() {
            return mPostId;
        }

        @Override
        public String toString() {
            return "Result{postId=" + mPostId + "}";
        }
    }
}
