package com.norvitec.taghvim.aseman.core.app;

import android.app.Application;
import android.content.Context;

import com.norvitec.taghvim.aseman.calendar.CalendarUtils;

import net.belnetro.util.AppContext;

/**
 * The application class the manifest names: it sets the static contexts the rest of the app reads.
 */
public class App extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        CalendarUtils.context = this;
        AppContext.init(this);
    }
}
