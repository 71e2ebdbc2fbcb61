// Stand-in for RxJava 1's Schedulers under its obfuscated name rx.f.a_2 (the served rxjava 1.3.8
// lacks the obfuscated names): b() = the served computation scheduler.
package rx.f;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class a_2 {

    private a_2() {
    }

    /** computation */
    public static Scheduler b() {
        return Schedulers.computation();
    }
}
