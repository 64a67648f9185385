package com.talvetro.gamecenter.payment;

/**
 * The SDK's payment API for the game: one instance, on which the SDK also replays the payment
 * calls queued before a login.
 */
public class PaymentAPI {
    private static PaymentAPI instance;

    public static synchronized PaymentAPI getInstance() {
        if (instance == null) {
            instance = new PaymentAPI();
        }
        return instance;
    }
}
