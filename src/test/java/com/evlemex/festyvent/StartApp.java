/*
 * Starts the stub server on the port taken from the serverUrl string resource. It then asks the
 * package manager for each activity in this package that answers MAIN with LAUNCHER, and launches
 * each one through Robolectric. After each launch it pumps the main looper between short sleeps,
 * so work finished on other threads can reach the screen. Then it prints the visible view tree of
 * the activity's window, one indented line per view.
 */
package com.evlemex.festyvent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlemex.festyvent.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the server stand-in, launches each MAIN/LAUNCHER activity
 * that the manifest names, as Android does, and prints what its first screen holds once it has
 * loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only the port of serverUrl is used, so the stub listens where the app's requests are
        // aimed.
        StubServer.start(Uri.parse(app.getString(R.string.serverUrl)).getPort());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo launcher : app.getPackageManager().queryIntentActivities(main, 0)) {
            String name = launcher.activityInfo.name;
            // Copying main keeps the action, category and package, so the activity receives the
            // same intent a launcher would send.
            Intent intent = new Intent(main).setClassName(app, name);
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            // A hundred rounds of idle plus a 20 ms sleep give background work about two seconds
            // to hand its results to the main thread before the screen is read.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("== " + name + " started; its first screen holds:");
            print(activity.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are both skipped, together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID && view.getResources() != null) {
            try {
                // getResourceEntryName throws for ids that have no named resource, such as ids
                // generated at runtime, and the catch leaves the line without a name.
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException unnamed) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
