/*
 * Runs a request through a listener only after checking the current Facebook access token. An
 * expired token is refreshed asynchronously and the request runs once the refresh succeeds; a
 * failed refresh clears the token and reports a RetrofitError to the given Retrofit callback. A
 * token that is absent, empty or not expired, or a false checkAccessToken flag, makes the request
 * run immediately. Nothing happens when the listener is null.
 */
package es.landeto.letsbonus.connection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

import retrofit.Callback;
import retrofit.RetrofitError;

public class LetsbonusRequestFacebookTokenExecutor {


    private String TAG = LetsbonusRequestFacebookTokenExecutor.class.getSimpleName();

    public void processCall(LetsbonusRequestFacebookExecutorListener requestExecutorListener,
                            Callback callback){

        if(requestExecutorListener != null) {

            // Refresh the Facebook token first if the current one has expired
            boolean needsToUpdate = checkAccessToken
                    && (AccessToken.getCurrentAccessToken() != null)
                    && (!TextUtils.isEmpty(AccessToken.getCurrentAccessToken().getToken()))
                    && (AccessToken.getCurrentAccessToken().isExpired());

            // The toast is shown only if the listener provides a context. On this path the request
            // itself waits for the refresh callback and does not run until then.
            if (needsToUpdate == true) {
                Log.d(TAG, "Updating Token Facebook");
                if (requestExecutorListener.getContext() != null) {
                    Toast.makeText(requestExecutorListener.getContext(), "Updating Token Facebook", Toast.LENGTH_LONG).show();
                }

                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        Log.d(TAG, "Update Token Facebook - OK");
                        AccessToken.setCurrentAccessToken(accessToken);

                        if (requestExecutorListener != null) {
                            requestExecutorListener.executeRequest();
                        }
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException exception) {
                        // Clearing the stored token means later checks find no token and skip the
                        // refresh. The request is not executed, and with a null callback the
                        // failure is only logged.
                        AccessToken.setCurrentAccessToken(null);
                        Log.e(TAG, "Update Token Facebook - FAIL-" + exception.toString());

                        if (callback != null) {
                            RetrofitError error = RetrofitError.unexpectedError(exception.getLocalizedMessage(), exception);
                            callback.failure(error);
                        }
                    }
                });


            } else {
                Log.d(TAG, "ExecutingRequest");
                requestExecutorListener.executeRequest();
            }
        }
    }


    /**
     * Returns a new executor on every call, each with checkAccessToken set to true.
     */
    public static LetsbonusRequestFacebookTokenExecutor getInstance(){
        return new LetsbonusRequestFacebookTokenExecutor();
    }

    boolean checkAccessToken = true;

    public interface LetsbonusRequestFacebookExecutorListener{
        void executeRequest();
        Context getContext();
    }

}
