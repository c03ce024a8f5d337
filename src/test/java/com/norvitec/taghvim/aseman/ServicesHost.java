package com.norvitec.taghvim.aseman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.norvitec.taghvim.aseman.stubs.ServerStub;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part for the mobile services, as a device would have it: the server stand-in
 * on 127.0.0.1 with the app pointed at it ("aseman.server"), and Bazaar installed with its
 * billing bind answered by the billing stand-in (a plain binder: unpaid). ApiClient's
 * AES/CBC/PKCS7Padding comes from the Conscrypt provider Robolectric installs, as on Android.
 */
public final class ServicesHost {

    public static ServerStub start() throws IOException {
        ServerStub server = new ServerStub(new File("stubs/server"));
        System.setProperty("aseman.server", server.url());
        installBazaar(new Binder());
        return server;
    }

    /** Bazaar as installed, its billing bind answered by the given binder. */
    public static void installBazaar(IBinder billing) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        shadowOf(app.getPackageManager()).installPackage(bazaar);
        Intent bind = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage("com.farsitel.bazaar");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.farsitel.bazaar", "com.farsitel.bazaar.BillingService"), billing);
    }

    /** Runs the main looper until the condition holds (the app's threads work meanwhile); false after 20 s. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
