// Stand-in for RxJava 1's Subscription under its obfuscated name rx.l (the served rxjava 1.3.8
// lacks the obfuscated names): wraps a served Subscription; b() = isUnsubscribed, d_() = unsubscribe.
package rx;

public final class l implements Subscription {

    private final Subscription subscription;

    l(Subscription subscription) {
        this.subscription = subscription;
    }

    /** isUnsubscribed */
    public boolean b() {
        return subscription.isUnsubscribed();
    }

    /** unsubscribe */
    public void d_() {
        subscription.unsubscribe();
    }

    @Override
    public boolean isUnsubscribed() {
        return b();
    }

    @Override
    public void unsubscribe() {
        d_();
    }
}
