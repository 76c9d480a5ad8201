package cmn;

import android.content.res.Resources;

/**
 * Stand-in for the AppBrain SDK's unit helper.
 */
public final class o {
    /**
     * dp to pixels by the display density.
     */
    public static int b(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
