// Stand-in for EventBus 3's @Subscribe under its obfuscated name org.greenrobot.eventbus.j (the
// served EventBus 3.1.1 lacks the obfuscated names). Methods so marked receive events through
// org.greenrobot.eventbus.c's index, on the thread mode they ask for.
package org.greenrobot.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface j {
    ThreadMode threadMode() default ThreadMode.POSTING;
}
