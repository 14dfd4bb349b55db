package es.landeto.letsbonus.modelApiOld.responseApiOld;

import es.landeto.letsbonus.modelApiOld.data.PromoCode;

/**
 * Response detail to represent Response meta for a promo code
 *
 */
public class PromoCodeResponseAPiOld extends BaseResponseApiOld {

    /**
     * The payload lives in results, not body, unlike the other response classes here.
     */
    private PromoCode results;

    public PromoCode getResults() {
        return results;
    }

    public void setResults(PromoCode results) {
        this.results = results;
    }
}
