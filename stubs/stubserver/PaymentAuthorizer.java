/*
 * Stand-in server: the card / PayPal payment authority that the stand-in server asks before a sale
 * is paid. The server's default answers unpaid (declined); only test code installs one that
 * approves, through StubServer.setPaymentAuthorizer.
 */
package stubserver;

public interface PaymentAuthorizer {

    /** Declines every payment: the sale stays unpaid. */
    PaymentAuthorizer DECLINE_ALL = new PaymentAuthorizer() {
        @Override
        public boolean authorize(Payment payment) {
            return false;
        }
    };

    /** True to take the payment, false to decline it. */
    boolean authorize(Payment payment);

    /** One payment as the server computed it from the client's order. */
    final class Payment {
        public final String idSale;
        public final String method;      // "card" or "paypal"
        public final String idClient;
        public final String email;
        public final String amount;      // total to charge, e.g. "37.50"
        public final String currency;
        public final String cardToken;   // null for PayPal and saved cards
        public final String creditCardId; // saved card id, or null

        Payment(String idSale, String method, String idClient, String email, String amount, String currency,
                String cardToken, String creditCardId) {
            this.idSale = idSale;
            this.method = method;
            this.idClient = idClient;
            this.email = email;
            this.amount = amount;
            this.currency = currency;
            this.cardToken = cardToken;
            this.creditCardId = creditCardId;
        }
    }
}
