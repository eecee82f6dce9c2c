/**
 * Stand-in for the phone's billing service that sells the shop's money packs; no payment is made
 * here. It answers unpaid; only a test sets paid.
 */
final class BillingService {

    static boolean paid = false;

    private BillingService() {
    }

    // Whether the pack was paid for.
    static boolean pay(int pack) {
        return paid;
    }
}
