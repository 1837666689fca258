// Stand-in for the Facebook SDK's com.facebook.FacebookException (facebook-core), which LikeView's
// error listener receives. See LikeView for why the SDK itself is not used.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
