// Stand-in for the IM SDK's event bus (outside SDK, not available here).
// Subscribers are plain objects with public one-argument methods named onEvent (called on the
// posting thread), onEventMainThread (main thread: directly when already on it, else through a
// Handler on the main Looper), onEventBackgroundThread (a background thread: directly when posted
// off the main thread, else on one shared background thread) and onEventAsync (always a pool
// thread). An event reaches every method whose parameter type is assignable from the event's class.
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private enum ThreadMode { POSTING, MAIN, BACKGROUND, ASYNC }

    private static class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode mode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }
    }

    // subscriber -> its methods, in registration order
    private final Map<Object, List<Subscription>> subscriptions = new LinkedHashMap<>();
    private Handler mainHandler;
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /** Registering an object that is already registered changes nothing. */
    public synchronized void register(Object subscriber) {
        if (subscriber == null || subscriptions.containsKey(subscriber)) {
            return;
        }
        List<Subscription> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && !isSystemClass(c.getName()); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                ThreadMode mode = modeOf(method.getName());
                int modifiers = method.getModifiers();
                if (mode == null || method.getParameterTypes().length != 1 || !Modifier.isPublic(modifiers)
                        || Modifier.isStatic(modifiers) || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                // a method overridden in a subclass is found there first and delivered once
                if (seen.add(method.getName() + "(" + method.getParameterTypes()[0].getName())) {
                    method.setAccessible(true);
                    found.add(new Subscription(subscriber, method, mode));
                }
            }
        }
        subscriptions.put(subscriber, found);
    }

    public synchronized void unregister(Object subscriber) {
        List<Subscription> removed = subscriptions.remove(subscriber);
        if (removed != null) {
            for (Subscription s : removed) {
                s.active = false;
            }
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> list : subscriptions.values()) {
                for (Subscription s : list) {
                    if (s.method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                        targets.add(s);
                    }
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription s : targets) {
            final Object e = event;
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    invoke(s, e);
                }
            };
            switch (s.mode) {
                case MAIN:
                    if (onMain) {
                        call.run();
                    } else {
                        mainHandler().post(call);
                    }
                    break;
                case BACKGROUND:
                    if (onMain) {
                        backgroundExecutor.execute(call);
                    } else {
                        call.run();
                    }
                    break;
                case ASYNC:
                    asyncExecutor.execute(call);
                    break;
                default:
                    call.run();
            }
        }
    }

    private void invoke(Subscription s, Object event) {
        if (!s.active) {
            return;
        }
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Could not dispatch event " + event.getClass() + " to " + s.method, e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Could not dispatch event " + event.getClass() + " to " + s.method, e);
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static ThreadMode modeOf(String name) {
        switch (name) {
            case "onEvent":
                return ThreadMode.POSTING;
            case "onEventMainThread":
                return ThreadMode.MAIN;
            case "onEventBackgroundThread":
                return ThreadMode.BACKGROUND;
            case "onEventAsync":
                return ThreadMode.ASYNC;
            default:
                return null;
        }
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }
}
