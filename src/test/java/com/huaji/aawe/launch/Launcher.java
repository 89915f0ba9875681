/*
 * Runs one app Activity under Robolectric from a plain main method and reports what it shows. main
 * runs the start test through JUnitCore and exits 0 or 1. start builds the Intent from system
 * properties, runs the main looper, and follows any Activities started in turn. Finally it prints
 * the visible view tree of the last one and draws its decor view into a PNG.
 */
package com.huaji.aawe.launch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: runs an Activity of the app in Robolectric, lets its main looper run,
 * prints the visible views and writes a PNG of the window.
 * System properties: activity (class name; default the manifest's launcher), extras
 * ("key=value,key=value" extras; "int:", "float:", "bool:" before a value give it that type), seconds (main-looper time, default 4), png (output path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // Set before JUnitCore runs, so Robolectric already sees the value when the runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.out.println(result.wasSuccessful() ? "Started." : "Start failed.");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first launcher Activity the package manager resolves for this package;
            // get(0) throws if there is none.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
            name = info.activityInfo.name;
        }
        // An empty property splits to one empty string, which is skipped. Only the first "="
        // divides a pair, so "count=int:3,t=a=b" gives an int 3 under "count" and the string "a=b"
        // under "t".
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            String key = eq > 0 ? pair.substring(0, eq) : "", value = pair.substring(eq + 1);
            // Typed values: "int:1", "float:1.0", "bool:true"; anything else is a string.
            if (eq <= 0) {
                continue;
            } else if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("float:")) {
                intent.putExtra(key, Float.parseFloat(value.substring(6)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            } else {
                intent.putExtra(key, value);
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // The default of 4 seconds gives 40 looper steps.
        run(Long.parseLong(System.getProperty("seconds", "4")));

        // A started Activity (e.g. the splash going on to the main screen) is shown instead.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        Activity shown = controller.get();
        while (next != null && next.getComponent() != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(nextCls, next).setup().get();
            run(1);
            next = shadowOf(shown).getNextStartedActivity();
        }
        System.out.println("activity: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        View root = shown.getWindow().getDecorView();
        print(root, "");
        // The size is at least 1 by 1, because createBitmap rejects a zero width or height, for
        // example when the window was never laid out.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Defaults to target/screen.png and is made absolute so the printed path is complete.
        File png = new File(System.getProperty("png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    // Runs the main looper for the given seconds in steps of 0.1 s, each also given in real time,
    // so work on background threads (Glide, requests) finishes and posts its results meanwhile.
    private static void run(long seconds) throws InterruptedException {
        // seconds * 10 steps, each advancing the looper clock by 100 ms and running due tasks
        // before sleeping the same time in real time; 4 seconds gives 40 steps.
        for (long i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, since ids of 0 or below have no resource name.
        String id = view.getId() > 0 && view.getResources() != null ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName throws a RuntimeException for an id with no resource entry,
            // such as one generated at runtime, and such views are then printed without an id.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
