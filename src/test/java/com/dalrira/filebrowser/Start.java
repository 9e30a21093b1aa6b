/*
 * Plays the host's part in starting one app component inside a Robolectric test, steered only by
 * system properties. start() grants the storage permissions and, if asked, fills the emulated
 * external storage through copy(). It then builds an explicit intent from the action and typed
 * extras and branches on the component's class. An activity is set up, its visible texts are
 * dumped by the recursive print() and its decor view is drawn to a PNG. A service is started and
 * polled until it stops itself, then the app's broadcasts are listed; a receiver is created and
 * handed the intent.
 */
package com.dalrira.filebrowser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The start: does the host's part of starting the app here, under Robolectric.
 * mvn test -Dtest=Start [-Dcomponent=CLASS] [-Daction=ACTION] [-Dextras="k=v;k:int=1;k:bool=true"]
 * [-Dstorage=DIR]. DIR's content is copied into the phone storage first; {storage} in an extra is
 * the phone storage's path. An activity is launched and
 * its screen's texts printed and drawn to target/start-NAME.png; a service is started with the intent;
 * a receiver gets the intent as a broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any component is created, so a permission check made during creation
        // already finds both storage permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The default empty value skips the copy. Otherwise every folder and file under DIR is
        // mirrored into the external storage before the component exists, so it finds them on its
        // first read.
        String storage = System.getProperty("storage", "");
        if (!storage.isEmpty()) copy(Paths.get(storage), Environment.getExternalStorageDirectory().toPath());
        String name = System.getProperty("component", "");
        if (name.isEmpty()) name = "com.dalrira.android.filebrowser.activity.MainActivity";
        // A misspelt component fails here with ClassNotFoundException, before any intent is built.
        Class<?> c = Class.forName(name);
        // setClassName makes the intent explicit, so it goes to the named class whatever the
        // action is; the action defaults to ACTION_MAIN.
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN)).setClassName(app, name);
        // Entries are split on ';', e.g. "n:int=3;p={storage}/a" gives an int extra n=3 and a
        // string extra p holding the storage path plus "/a". A trailing ';' leaves an empty piece,
        // which is skipped.
        for (String e : System.getProperty("extras", "").split(";")) {
            if (e.isEmpty()) continue;
            // The key ends at the first '=', so a value may itself contain '='. An entry with no
            // '=' makes indexOf return -1 and substring throw.
            String key = e.substring(0, e.indexOf('='));
            String value = e.substring(e.indexOf('=') + 1)
                    .replace("{storage}", Environment.getExternalStorageDirectory().getPath());
            // The cut lengths 4 and 5 strip ":int", ":long" and ":bool", e.g. "k:long=7" becomes
            // key k with 7L. A non-numeric int or long value throws NumberFormatException, while
            // parseBoolean turns anything but "true" (any case) into false.
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        if (Activity.class.isAssignableFrom(c)) {
            // setup() runs create, start, postCreate, resume and visible, so the window is
            // attached and laid out before its views are read.
            Activity activity = Robolectric.buildActivity(c.asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView().getRootView();
            System.out.println("== " + c.getSimpleName() + " shows:");
            print(root, true);
            // A root not yet measured has size 0, which createBitmap rejects, so each side is at
            // least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and FileOutputStream needs the target
            // folder to exist already.
            File png = new File("target/start-" + c.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
            // Shows whether the launched activity went on to another one and whether it finished
            // itself, e.g. a screen that redirects at once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) System.out.println("== started next: " + next);
            System.out.println("== finishing: " + activity.isFinishing());
        } else if (Service.class.isAssignableFrom(c)) {
            Service service = Robolectric.buildService(c.asSubclass(Service.class), intent)
                    .create().startCommand(0, 1).get();
            // The job may run on background threads: wait until the service stops itself (60 s at most).
            for (int i = 0; i < 600 && !shadowOf(service).isStoppedBySelf(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // One last idle delivers work posted after the final poll. If the service never
            // stopped itself, the loop simply ends after 600 rounds and the output is printed
            // anyway.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + c.getSimpleName() + " sent:");
            // These are all the broadcasts the application has recorded so far, not only the ones
            // this service sent.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                System.out.println(sent.getAction() + " " + sent.getExtras());
            }
        } else if (BroadcastReceiver.class.isAssignableFrom(c)) {
            ((BroadcastReceiver) c.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            // The receiver is called directly on the test thread; the idle then runs anything it
            // posted, such as a toast, before the latest toast text is read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Prints non-empty TextView texts depth-first. The root is printed even when it is not
     * VISIBLE; any other view that is invisible or gone is skipped together with its whole
     * subtree.
     */
    private static void print(View view, boolean root) {
        if (!root && view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), false);
        }
    }

    /**
     * Files.walk yields the root first and each folder before its contents, so every folder exists
     * before its files are copied, and existing files are replaced. The root relativizes to an
     * empty path, which resolves to the target itself. Going through toString lets the two paths
     * belong to different file systems.
     */
    private static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
