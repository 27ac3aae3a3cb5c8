package localserver;

/** Test code only: stands for a payment that went through, which the local server's payment stand-in never gives. */
public final class TestPayment {

    /** The order counts as paid from now on, so its book is paid for its buyer. */
    public static void pay(String orderNo) {
        LocalServer.orders.orders.get(orderNo).put("paid", true);
    }
}
