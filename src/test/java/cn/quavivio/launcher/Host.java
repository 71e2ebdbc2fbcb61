package cn.quavivio.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android system's part for the app under Robolectric, and no more: it carries out the
 * activities and services the app starts (a back stack; finish and results honoured), idles the
 * main looper in real time so that network replies and timers arrive, and reports what a person
 * would see (the current activity, toasts, dialogs). Used by {@link AppLauncher} and job tests.
 */
public class Host {

    /** The stand-in server, one per class loader, on the port the build reserved (quavivio.host). */
    private static StubServer server;

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final StringBuilder log = new StringBuilder();
    private final boolean echo;
    private int toastsSeen;
    private Dialog lastDialog;
    /** Whether the screen was turned to landscape for an activity that asked for it. */
    private boolean turnedToLandscape;

    public Host(boolean echo) {
        this.echo = echo;
        // a frame every 16 ms of the clock, as on a device (layouts that ask for another pass each
        // frame would otherwise never let the looper go idle)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        toastsSeen = ShadowToast.shownToastCount();
        server(); // the app's server is up before the app asks it anything
    }

    /** Starts the stand-in server (once) on the host and port that the app is pointed at. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                String host = System.getProperty("quavivio.host", "127.0.0.1:0");
                int port = Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
                File data = new File(System.getProperty("stub.data", "stubs/server/data"));
                server = StubServer.start(port, data);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return server;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts an activity the way the launcher or another app would: explicitly, on top of the stack. */
    public Activity start(Intent intent) {
        launch(intent, -1);
        settle();
        return top();
    }

    /** Lets the app run for the given real time, carrying out what it asks of the system meanwhile. */
    public void waitFor(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the app run until the condition holds, at most the given real seconds; whether it held. */
    public boolean waitUntil(double seconds, BooleanSupplier done) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            waitFor(0.1);
        }
        return true;
    }

    /** Carries out started activities and services, finishes, and reports toasts and dialogs. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            boolean changed = false;
            Activity top = top();
            // Robolectric keeps each start twice (with and without its request code), newest last:
            // take it from both lists once, and launch the starts in the order the app made them
            List<Intent> intents = new ArrayList<>();
            List<Integer> codes = new ArrayList<>();
            for (Intent plain; (plain = shadowOf(app()).getNextStartedActivity()) != null; ) {
                ShadowActivity.IntentForResult next = top != null ? shadowOf(top).getNextStartedActivityForResult() : null;
                intents.add(0, plain);
                codes.add(0, next != null ? next.requestCode : -1);
            }
            for (int i = 0; i < intents.size(); i++) {
                launch(intents.get(i), codes.get(i));
                changed = true;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                runService(service);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
            if (!stack.isEmpty() && turnAsAsked(stack.get(stack.size() - 1))) {
                changed = true;
            }
            report();
            if (!changed) {
                return;
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void launch(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null && android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            // the system's overlay-permission screen: the user grants it and comes back
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            say("system: overlay permission granted");
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop().restart().resume();
            }
            return;
        }
        if (component == null) {
            say("system: " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                    + " (no app here handles it)");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            say("system: no activity " + component.getClassName());
            return;
        }
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (Exception ignored) {
            // not declared: standard launch mode
        }
        orient(component);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = stack.size() - 1; i >= 0 && clearTop; i--) {
            if (stack.get(i).get().getClass() == cls) {
                while (stack.size() - 1 > i) {
                    ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                    requestCodes.remove(requestCodes.size() - 1);
                    c.get().finish();
                    c.pause().stop().destroy();
                }
                ActivityController<? extends Activity> existing = stack.get(i);
                existing.newIntent(intent);
                existing.restart().resume();
                say("activity: " + cls.getSimpleName() + " (brought to front)");
                return;
            }
        }
        Activity covered = top();
        if (covered != null) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        say("activity: " + cls.getSimpleName());
    }

    private void finish(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity done = c.get();
        c.pause().stop().destroy();
        if (index == stack.size() && !stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            orient(below.get().getComponentName());
            if (requestCode >= 0) {
                ShadowActivity shadow = shadowOf(done);
                shadowOf(below.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            below.restart().resume();
            say("activity: " + below.get().getClass().getSimpleName() + " (back)");
        } else if (stack.isEmpty()) {
            say("activity: none (the app has left the screen)");
        }
    }

    /**
     * The screen takes the orientation that the activity coming to the top asks for in its
     * manifest entry (landscape or not), as the system turns it; one that asks for none finds the
     * screen upright again after a landscape one.
     */
    private void orient(ComponentName component) {
        int asked = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        try {
            asked = app().getPackageManager().getActivityInfo(component, 0).screenOrientation;
        } catch (Exception ignored) {
            // not declared: no orientation asked for
        }
        boolean land = landscape(asked);
        if (land != turnedToLandscape) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
            turnedToLandscape = land;
        }
    }

    private static boolean landscape(int asked) {
        return asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    /**
     * The screen turns when the shown activity asks for it (setRequestedOrientation), as the system
     * turns it: the activity's configuration changes (or it is made again, as its manifest entry says).
     */
    private boolean turnAsAsked(ActivityController<? extends Activity> shown) {
        int asked = shown.get().getRequestedOrientation();
        boolean land = landscape(asked);
        boolean upright = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || asked == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
        if (land == turnedToLandscape || !land && !upright) {
            return false;
        }
        turn(land);
        say("system: screen turned " + (land ? "to landscape" : "upright"));
        return true;
    }

    /** The device turned to landscape or upright: the shown activity is told of the new configuration. */
    public void turn(boolean land) {
        ActivityController<? extends Activity> shown = stack.get(stack.size() - 1);
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        turnedToLandscape = land;
        Configuration turned = new Configuration(shown.get().getResources().getConfiguration());
        turned.orientation = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        shown.configurationChange(turned);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void runService(Intent intent) {
        try {
            Class cls = Class.forName(intent.getComponent().getClassName());
            say("service: " + cls.getSimpleName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService(cls, intent).create().handleIntent();
            } else if (Service.class.isAssignableFrom(cls)) {
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            }
        } catch (Exception e) {
            say("service failed: " + e);
        }
    }

    private void report() {
        List<Toast> toasts = shadowOf(app()).getShownToasts();
        while (toastsSeen < toasts.size()) {
            Toast t = toasts.get(toastsSeen++);
            String text = ShadowToast.getTextOfLatestToast();
            if (t.getView() instanceof TextView) {
                text = ((TextView) t.getView()).getText().toString();
            } else if (t.getView() != null) {
                List<String> texts = new ArrayList<>();
                collectTexts(t.getView(), texts, false);
                text = String.join(" ", texts);
            }
            say("toast: " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            List<String> texts = new ArrayList<>();
            if (dialog.getWindow() != null) {
                collectTexts(dialog.getWindow().getDecorView(), texts, false);
            }
            say("dialog: " + String.join(" | ", texts));
        }
    }

    /** The showing dialog's root, else the top activity's. */
    public View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity top = top();
        return top == null ? null : top.getWindow().getDecorView();
    }

    /** Visible texts with their view ids, one per line. */
    public String dump() {
        List<String> lines = new ArrayList<>();
        Activity top = top();
        lines.add("== " + (top == null ? "(no activity)" : top.getClass().getSimpleName()));
        if (top != null) {
            collectTexts(top.getWindow().getDecorView(), lines, true);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            lines.add("== dialog");
            collectTexts(dialog.getWindow().getDecorView(), lines, true);
        }
        return String.join("\n", lines);
    }

    private void collectTexts(View v, List<String> out, boolean withIds) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                text = "(hint) " + ((EditText) v).getHint();
            }
            if (text.length() > 0) {
                out.add(withIds ? idName(v) + ": " + text : text.toString());
            }
        } else if (withIds && v.hasOnClickListeners() && v.getId() != View.NO_ID) {
            out.add(idName(v) + ": (button)");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out, withIds);
            }
        }
    }

    public static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }

    /** Finds a shown view by its id name or, failing that, by its visible text. */
    public View find(String idOrText) {
        View root = screen();
        if (root == null) {
            return null;
        }
        int id = app().getResources().getIdentifier(idOrText, "id", app().getPackageName());
        View found = id != 0 ? findShown(root, id, null) : null;
        return found != null ? found : findShown(root, 0, idOrText);
    }

    private View findShown(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (id != 0 ? v.getId() == id
                : v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findShown(g.getChildAt(i), id, text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** A shown view's place in its window, or null when none is shown. */
    public Rect box(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            return null;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** Whether a shown view has a size and lies in its window: not 0 px, not below or beside the screen. */
    public boolean onScreen(String idOrText) {
        Rect box = box(idOrText);
        View root = screen();
        return box != null && !box.isEmpty() && new Rect(0, 0, root.getWidth(), root.getHeight()).contains(box);
    }

    /** A tap: the click listener of the view or of the nearest clickable parent, else (and in lists) a touch at its centre. */
    public boolean tap(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            say("tap: nothing shown as " + idOrText);
            return false;
        }
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // rows of a list are touched, as a finger would: lists that report taps through an item
        // touch listener don't see a bare performClick on the row's views
        if (target.hasOnClickListeners() && !inList(v)) {
            target.performClick();
        } else {
            touch(v);
        }
        settle();
        return true;
    }

    private static boolean inList(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof android.support.v7.widget.RecyclerView) {
                return true;
            }
        }
        return false;
    }

    private void touch(View v) {
        // brought into view first, as a finger scrolls to a row before tapping it
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger drawn from right to left across a shown view: a pager turns to its next page. */
    public boolean swipe(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            say("swipe: nothing shown as " + idOrText);
            return false;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float y = at[1] + v.getHeight() / 2f;
        float from = at[0] + v.getWidth() * 0.9f;
        float to = at[0] + v.getWidth() * 0.1f;
        View root = v.getRootView();
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(start, start + i * 20, action, from + (to - from) * i / 10, y, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        // the screen draws a frame every 16 ms while the page slides into place (a view scrolls on
        // drawing, which Robolectric doesn't do by itself)
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(frame));
        }
        settle();
        return true;
    }

    public boolean type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) {
            say("type: no text box " + id);
            return false;
        }
        v.requestFocus();
        ((EditText) v).setText(text);
        settle();
        return true;
    }

    /** The back key as the system delivers it: down, then up, to the showing dialog or the top activity. */
    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.Window.Callback target = dialog != null && dialog.isShowing() ? dialog : top();
        if (target != null) {
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            target.dispatchKeyEvent(down);
            // the window's key state (not kept here: the decor is never attached) marks the up of a
            // down that asked to be tracked, which is what lets onKeyUp take it as a back press
            long now = SystemClock.uptimeMillis();
            target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, -1, 0,
                    (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0 ? KeyEvent.FLAG_TRACKING : 0));
        }
        settle();
    }

    /** Draws the current screen (the top activity, and a showing dialog over it) into a PNG file. */
    public void shot(File file) throws Exception {
        View root = top() != null ? top().getWindow().getDecorView() : screen();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View dv = dialog.getWindow().getDecorView();
            int gravity = dialog.getWindow().getAttributes().gravity;
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f,
                    (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? bitmap.getHeight() - dv.getHeight()
                            : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0
                            : (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("shot: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    public void say(String line) {
        log.append(line).append('\n');
        if (echo) {
            System.out.println(line);
        }
    }

    /** Everything reported so far. */
    public String log() {
        return log.toString();
    }
}
