/*
 * Stand-in for the payment service a top-up would be paid through, which can't be had here: pay() answers unpaid
 * (false) unless a test has called setPaid(true).
 */
package ipd.zcalliance.merchants.billing;

public class TopUpPayment {
    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean pay(String amount) {
        return paid;
    }
}
