package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the support library's ContextCompat, which no package registry here serves: the
 * colour comes from the framework's Context.getColor.
 */
public class ContextCompat {
    public static int getColor(Context context, int id) {
        // The support library falls back to the resources' getColor below API 23, while this stub
        // always calls Context.getColor.
        return context.getColor(id);
    }
}
