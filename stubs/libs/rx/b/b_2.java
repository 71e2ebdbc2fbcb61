// Stand-in for RxJava 1's Action1 under its obfuscated name rx.b.b_2 (the served rxjava 1.3.8 lacks
// the obfuscated names): a(t) = call(t).
package rx.b;

public interface b_2<T> {
    /** call */
    void a(T t);
}
