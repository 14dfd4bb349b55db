/*
 * Holds the reply of the handshake call: only a nonce string, with no status block because it does
 * not extend BaseResponseApiOld.
 */
package es.landeto.letsbonus.modelApiOld.responseApiOld;

public class HandShakeResponseApiOld {

    private String nonce;

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

}
