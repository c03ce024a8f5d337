package android.support.v4.a;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

/**
 * Stand-in for the obfuscated TaskStackBuilder: holds the real one (a final class).
 */
public class af {

    private final TaskStackBuilder builder;

    private af(TaskStackBuilder builder) {
        this.builder = builder;
    }

    /** create */
    public static af a(Context context) {
        return new af(TaskStackBuilder.create(context));
    }

    /** addParentStack */
    public af a(Class<?> sourceActivityClass) {
        builder.addParentStack(sourceActivityClass);
        return this;
    }

    /** addNextIntent */
    public af a(Intent nextIntent) {
        builder.addNextIntent(nextIntent);
        return this;
    }
}
