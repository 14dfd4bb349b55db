package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Test code: Facebook's side of a log-in, the result its login activity hands back to the caller
 * (the served SDK keeps the result type package-private).
 */
public final class FacebookLoginResults {

    private FacebookLoginResults() {
    }

    /** The data of a granted log-in with the token, as FacebookActivity returns it. */
    public static Intent granted(String token, String userId, List<String> permissions) {
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK,
                new HashSet<>(permissions), DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth-id");
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId, permissions,
                null, null, new Date(System.currentTimeMillis() + 3600000L), new Date(), null);
        Intent data = new Intent();
        data.putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
        return data;
    }
}
