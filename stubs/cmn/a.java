package cmn;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the AppBrain SDK's view helper.
 */
public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
