// Stand-in for the Facebook Login SDK (com.facebook): the error a failed sign-in reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
