package com.c.b.a.b;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the obfuscated GoogleCloudMessaging. There is no GCM server here, so register
 * fails as the real one does offline.
 */
public class a {

    private static a instance;

    /** getInstance */
    public static synchronized a a(Context context) {
        if (instance == null)
            instance = new a();
        return instance;
    }

    /** register */
    public String a(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
