package cmn;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the AppBrain SDK's screen helper.
 */
public final class z {
    /**
     * Whether the screen is a large or extra-large one.
     */
    public static boolean b(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
