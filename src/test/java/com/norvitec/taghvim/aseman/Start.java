package com.norvitec.taghvim.aseman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.belnetro.Belnetro;
import com.norvitec.taghvim.aseman.pages.pages.Splash;
import com.norvitec.taghvim.aseman.stubs.CalendarProviderStub;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: plays the host. It registers the calendar provider stand-in, launches the
 * manifest's launcher activity, lets the splash hand on, prints the texts of the screen it reaches
 * and writes a PNG of it under target/screens/. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void newVersion() throws Exception {
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        // The maker's servers and Bazaar, played by their stand-ins.
        com.norvitec.taghvim.aseman.stubs.ServerStub server = ServicesHost.start();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        for (Activity screen : follow(splash)) {
            show(screen, screen.getClass().getSimpleName());
        }
        ServicesHost.await(() -> !server.received("installation").isEmpty());
        System.out.println("== server stand-in received: installation " + server.received("installation").size());
        server.stop();
    }

    // The older program, started by its own splash: the first run reaches the slideshow
    // (Overview), a later run the old Main on today's page.
    @Test
    public void olderVersion() throws Exception {
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        show(reach(Robolectric.buildActivity(Belnetro.class).setup().get()), "old-overview");
        show(reach(Robolectric.buildActivity(Belnetro.class).setup().get()), "old-main");
    }

    // The last screen that follow reaches from the activity (the activity itself when it opens none).
    static Activity reach(Activity activity) {
        List<Activity> screens = follow(activity);
        return screens.isEmpty() ? activity : screens.get(screens.size() - 1);
    }

    // Runs the looper past each screen's timers and opens the activity it starts, until none;
    // returns the screens opened after the first.
    static List<Activity> follow(Activity activity) {
        List<Activity> screens = new ArrayList<Activity>();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                return screens;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                screens.add(activity);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
