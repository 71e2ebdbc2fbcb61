// Stand-in for EventBus 3's EventBus under its obfuscated name org.greenrobot.eventbus.c (the served
// EventBus 3.1.1 lacks the obfuscated names and finds subscribers by @Subscribe only).
// a() = getDefault, a(o) = register, b(o) = isRegistered, c(o) = unregister, d(e) = post, all on the
// served default EventBus. So that methods marked @j (the obfuscated @Subscribe) receive events like
// @Subscribe ones, the served bus is given a subscriber index (its own extension point) that lists
// the @j and @Subscribe methods of each class declaring @j methods.
package org.greenrobot.eventbus;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class c {

    private static final c DEFAULT = new c();

    /** Index entries for classes that declare @j methods; null (plain reflection) for the others. */
    private static final SubscriberInfoIndex J_INDEX = type -> {
        List<SubscriberMethodInfo> methods = new ArrayList<>();
        boolean marked = false;
        for (Method method : type.getDeclaredMethods()) {
            j marker = method.getAnnotation(j.class);
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (marker == null && subscribe == null) continue;
            if (method.getParameterTypes().length != 1) {
                throw new EventBusException("Subscriber method " + method + " must have exactly one parameter");
            }
            marked |= marker != null;
            methods.add(marker != null
                    ? new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0], marker.threadMode())
                    : new SubscriberMethodInfo(method.getName(), method.getParameterTypes()[0], subscribe.threadMode(),
                    subscribe.priority(), subscribe.sticky()));
        }
        return marked ? new SimpleSubscriberInfo(type, true, methods.toArray(new SubscriberMethodInfo[0])) : null;
    };

    static {
        synchronized (EventBus.class) {
            if (EventBus.defaultInstance == null) {
                EventBus.defaultInstance = EventBus.builder().addIndex(J_INDEX).build();
            } else {
                addIndex(EventBus.defaultInstance);
            }
        }
    }

    /** The default bus was made before this class was first used: add the index to its method finder. */
    @SuppressWarnings("unchecked")
    private static void addIndex(EventBus bus) {
        try {
            Field finderField = EventBus.class.getDeclaredField("subscriberMethodFinder");
            finderField.setAccessible(true);
            Object finder = finderField.get(bus);
            Field indexesField = finder.getClass().getDeclaredField("subscriberInfoIndexes");
            indexesField.setAccessible(true);
            List<SubscriberInfoIndex> indexes = (List<SubscriberInfoIndex>) indexesField.get(finder);
            if (indexes == null) {
                indexes = new ArrayList<>();
                indexesField.set(finder, indexes);
            }
            indexes.add(J_INDEX);
        } catch (ReflectiveOperationException e) {
            throw new EventBusException("cannot give the default EventBus the @j index", e);
        }
    }

    private c() {
    }

    /** getDefault */
    public static c a() {
        return DEFAULT;
    }

    /** register */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** isRegistered */
    public boolean b(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /** unregister */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** post */
    public void d(Object event) {
        EventBus.getDefault().post(event);
    }
}
