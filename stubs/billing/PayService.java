// Stand-in for a payment service (billing can't be had here): it takes every payment request and
// answers unpaid.
package billing;

public class PayService {

    /** The answer to a payment request. */
    public interface PayCallback {
        void onResult(boolean paid, String message);
    }

    /** Asks to pay amount for subject; the answer is always unpaid. */
    public static void pay(String subject, String amount, PayCallback callback) {
        callback.onResult(false, "未支付：支付服务不可用");
    }
}
