// Stand-in for RxAndroid 1's AndroidSchedulers under its obfuscated name rx.android.b.a_2 (the
// served rxandroid 1.2.1 lacks the obfuscated names): a() = the served main-thread scheduler.
package rx.android.b;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public final class a_2 {

    private a_2() {
    }

    /** mainThread */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
