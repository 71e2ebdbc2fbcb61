// Stand-in for RxJava 1's Observable under its obfuscated name rx.e_2 (the served rxjava 1.3.8 lacks
// the obfuscated names): wraps a served Observable. a(period, unit) and a(delay, period, unit
// [, scheduler]) = interval (ticking on the computation scheduler unless one is given),
// a(action) = subscribe.
package rx;

import java.util.concurrent.TimeUnit;

public final class e_2<T> {

    private final Observable<T> observable;

    private e_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** interval(period, unit) */
    public static e_2<Long> a(long period, TimeUnit unit) {
        return new e_2<>(Observable.interval(period, unit));
    }

    /** interval(initialDelay, period, unit) */
    public static e_2<Long> a(long initialDelay, long period, TimeUnit unit) {
        return new e_2<>(Observable.interval(initialDelay, period, unit));
    }

    /** interval(initialDelay, period, unit, scheduler) */
    public static e_2<Long> a(long initialDelay, long period, TimeUnit unit, Scheduler scheduler) {
        return new e_2<>(Observable.interval(initialDelay, period, unit, scheduler));
    }

    /** subscribe(onNext) */
    public l a(final rx.b.b_2<? super T> onNext) {
        return new l(observable.subscribe(onNext::a));
    }
}
