package com.norvitec.taghvim.aseman.core.app;

import android.app.Application;
import android.content.Context;

import com.norvitec.taghvim.aseman.calendar.CalendarUtils;
import com.parse.Parse;

import net.belnetro.mobileservices.core.ApiClient;

import net.belnetro.util.AppContext;

/**
 * The application class the manifest names: it sets the static contexts the rest of the app reads.
 */
public class App extends Application {

    public static Context context;
    private static boolean parseStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        CalendarUtils.context = this;
        AppContext.init(this);
        // The older version's Parse writes (newsletter sign-ups, reports) need the client set up:
        // it queues them on disk and sends them when its server answers. Once per process.
        if (!parseStarted) {
            parseStarted = true;
            Parse.initialize(new Parse.Configuration.Builder(this).applicationId(getPackageName())
                    .server(ApiClient.route("https://api.parse.com/1/")).build());
        }
    }
}
