/*
 * Runs the app once as a single Robolectric test with native graphics: it starts the server, opens
 * the splash screen through a launcher intent, then runs a script of steps. The script path comes
 * from the launcher.script property; without it, the steps are to wait 6 and dump. Each non-blank
 * line that does not start with # is echoed with "> " and passed to step, which dispatches on its
 * first word. intentFor resolves start targets against the activities the package declares, and
 * the run ends by printing the simple name of the top activity.
 */
package cn.quavivio.launcher;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The start (`./run [SCRIPT]`): the stand-in server, then the app as its users start it —
 * MyApplication, SplashActivity and what it opens — with the steps of SCRIPT
 * (system property launcher.script). Left out of the normal test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private static final String SPLASH = "cn.quavivio.model.main.activity.SplashActivity";

    @Test
    public void run() throws Exception {
        Host.server();
        Host host = new Host(true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(host.app(), SPLASH));
        host.start(launch);
        String script = System.getProperty("launcher.script", "");
        // A file is read whole as UTF-8, one step per line.
        List<String> steps = script.isEmpty()
                ? Arrays.asList("wait 6", "dump")
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        // Only scripted runs get this first wait; the default steps begin with their own wait.
        if (!script.isEmpty()) {
            host.waitFor(1);
        }
        for (String raw : steps) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            step(host, line);
        }
        System.out.println("== end: " + (host.top() == null ? "no activity" : host.top().getClass().getSimpleName()));
    }

    private void step(Host host, String line) throws Exception {
        // The split keeps at most three parts, so "type field some words" leaves spaces inside the
        // text. rest is everything after the first space; for "tap share" it is "share".
        String[] parts = line.split("\\s+", 3);
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1).trim();
        switch (parts[0]) {
            case "tap":
                host.tap(rest);
                host.waitFor(0.5);
                break;
            case "swipe":
                host.swipe(rest);
                host.waitFor(0.5);
                break;
            case "type":
                // parts[1] names the field; a line with no text after it types an empty string.
                host.type(parts[1], parts.length > 2 ? parts[2] : "");
                break;
            case "back":
                host.back();
                host.waitFor(0.5);
                break;
            case "wait":
                // The argument can be fractional, as in "wait 1.5".
                host.waitFor(Double.parseDouble(rest));
                break;
            case "dump":
                System.out.println(host.dump());
                break;
            case "shot":
                host.shot(new File(rest));
                break;
            case "start":
                host.start(intentFor(host, parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : ""));
                host.waitFor(1);
                break;
            default:
                // Unknown commands are printed and skipped, so the script keeps running.
                System.out.println("unknown step: " + line);
        }
    }

    /** `start Class key=value ...`: the class by simple or full name among the declared activities. */
    private Intent intentFor(Host host, String name, String extras) throws Exception {
        // If nothing matches, the given name is used as it stands.
        String className = name;
        for (android.content.pm.ActivityInfo info : host.app().getPackageManager()
                .getPackageInfo(host.app().getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            // Matches the full name, or a name ending in "." plus the given name. When several
            // activities match, the last one wins.
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                className = info.name;
            }
        }
        Intent intent = new Intent().setComponent(new ComponentName(host.app(), className));
        // Pairs are separated by whitespace. For "id:int=5 title=abc", id gets the int 5 and title
        // the String "abc".
        for (String pair : extras.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(extras.split("\\s+"))) {
            int eq = pair.indexOf('=');
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // key:int=5, key:long=5, key:bool=true; plain key=value is a String
            if (key.endsWith(":int")) {
                // The suffix is cut by its length, 4 for ":int" and 5 for ":long" and ":bool",
                // leaving the bare key.
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                // parseBoolean gives true only for "true", ignoring case; any other value gives
                // false.
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }
}
