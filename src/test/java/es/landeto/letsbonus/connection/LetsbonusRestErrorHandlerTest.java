/*
 * Builds old-API answers from JSON with Gson and checks the handler's status predicates and error
 * text. Code 200 counts as OK, 420 as no results and 450 as an invalid session. An answer without
 * a status matches neither OK nor invalid session, a null answer is not an invalid session, and a
 * missing status gives empty error text. Promo codes are judged by their results status rather
 * than the envelope code.
 */
package es.landeto.letsbonus.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import es.landeto.letsbonus.modelApiOld.responseApiOld.PromoCodeResponseAPiOld;
import es.landeto.letsbonus.modelApiOld.responseApiOld.UserResponseApiOld;

import org.junit.Test;

/** The status codes of the old API's envelope that every screen's callback branches on. */
public class LetsbonusRestErrorHandlerTest {

    private static UserResponseApiOld answer(String json) {
        // Gson leaves fields missing from the JSON null, so "{}" yields an answer with no status
        // object.
        return new Gson().fromJson(json, UserResponseApiOld.class);
    }

    @Test
    public void statusCodesTellOkNoResultsAndInvalidSessionApart() {
        // The code sits in status.statusCode; the message is what getErrorText returns.
        UserResponseApiOld ok = answer("{\"status\":{\"statusCode\":200,\"statusMessage\":\"OK\"},\"body\":{\"mail\":\"a@b.es\"}}");
        UserResponseApiOld none = answer("{\"status\":{\"statusCode\":420,\"statusMessage\":\"Sin resultados\"}}");
        UserResponseApiOld expired = answer("{\"status\":{\"statusCode\":450,\"statusMessage\":\"Sesión no válida\"}}");

        assertTrue(LetsbonusRestErrorHandler.checkResponseStatusOK(ok));
        assertFalse(LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(ok));
        assertTrue(LetsbonusRestErrorHandler.checkResponseStatusNoResults(none));
        assertFalse(LetsbonusRestErrorHandler.checkResponseStatusOK(none));
        assertTrue(LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(expired));
        // The message comes back as sent, accents included.
        assertEquals("Sesión no válida", LetsbonusRestErrorHandler.getErrorText(expired));
    }

    @Test
    public void anAnswerWithoutStatusIsNoneOfThem() {
        UserResponseApiOld bare = answer("{}");
        // A missing status makes the predicates return false rather than throw.
        assertFalse(LetsbonusRestErrorHandler.checkResponseStatusOK(bare));
        assertFalse(LetsbonusRestErrorHandler.checkResponseStatusInvalidSession(null));
        // With no status the error text is an empty string, not null.
        assertEquals("", LetsbonusRestErrorHandler.getErrorText(bare));
    }

    @Test
    public void promoCodeIsJudgedByItsResultsStatus() {
        // Both answers carry envelope code 200; only results.status differs, "ok" against "ko",
        // and only "ok" passes.
        PromoCodeResponseAPiOld accepted = new Gson().fromJson(
                "{\"status\":{\"statusCode\":200},\"results\":{\"status\":\"ok\",\"data\":{\"discount\":5.0,\"idPromoCode\":\"501\"}}}",
                PromoCodeResponseAPiOld.class);
        PromoCodeResponseAPiOld refused = new Gson().fromJson(
                "{\"status\":{\"statusCode\":200},\"results\":{\"status\":\"ko\",\"message\":\"Caducado\"}}",
                PromoCodeResponseAPiOld.class);

        assertTrue(LetsbonusRestErrorHandler.checkResponseStatusOKWithNoRegularStatus(accepted));
        // The JSON number 5.0 is read into a float discount, hence the tolerance.
        assertEquals(5.0f, accepted.getResults().getData().getDiscount(), 0.001f);
        assertFalse(LetsbonusRestErrorHandler.checkResponseStatusOKWithNoRegularStatus(refused));
    }
}
