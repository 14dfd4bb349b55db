package es.landeto.letsbonus.connection;

import android.content.Context;
import android.text.TextUtils;

import es.landeto.letsbonus.R;
import es.landeto.letsbonus.modelApiOld.responseApiOld.BaseResponseApiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.PromoCodeResponseAPiOld;

import retrofit.RetrofitError;

/**
 * Reads the status of the old API's answers: 200 OK, 420 no results, 450 invalid session.
 */
public class LetsbonusRestErrorHandler {

    public static boolean checkResponseStatusOK(BaseResponseApiOld response) {
        return hasStatus(response, LetsbonusApiCodes.RESPONSE_OK);
    }

    public static boolean checkResponseStatusNoResults(BaseResponseApiOld response) {
        return hasStatus(response, LetsbonusApiCodes.RESPONSE_NO_RESULTS);
    }

    public static boolean checkResponseStatusInvalidSession(BaseResponseApiOld response) {
        return hasStatus(response, LetsbonusApiCodes.RESPONSE_INVALID_SESION);
    }

    /**
     * The promo-code service answers in results.status ("ok") instead of the status block.
     */
    public static boolean checkResponseStatusOKWithNoRegularStatus(PromoCodeResponseAPiOld response) {
        return response != null && response.getResults() != null
                && "ok".equalsIgnoreCase(response.getResults().getStatus());
    }

    /**
     * The message the server gave with a failed status, or an empty text.
     */
    public static String getErrorText(BaseResponseApiOld response) {
        if (response == null || response.getStatus() == null || response.getStatus().getStatusMessage() == null) {
            return "";
        }
        return response.getStatus().getStatusMessage();
    }

    /**
     * The text shown when a call fails: no connection, or the server could not answer.
     */
    public static String getGeneralErrorText(Context context, RetrofitError error) {
        if (error != null && error.getKind() == RetrofitError.Kind.NETWORK) {
            return context.getString(R.string.rest_error_network);
        }
        if (error != null && error.getResponse() != null && !TextUtils.isEmpty(error.getResponse().getReason())) {
            return context.getString(R.string.rest_error_server) + " (" + error.getResponse().getStatus() + ")";
        }
        return context.getString(R.string.rest_error_server);
    }

    private static boolean hasStatus(BaseResponseApiOld response, int code) {
        return response != null && response.getStatus() != null && response.getStatus().getStatusCode() == code;
    }
}
