package galdevia.quince.com;

import android.content.Context;
import android.util.TypedValue;

/** Reads of the screen and theme that the galleries keep. */
public final class DisplayHelper {

    private DisplayHelper() {
    }

    /** The space between grid items, 4 dp, in pixels. */
    public static int getGridSpacing(Context context) {
        return Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    /** The theme's accent colour, or -1 where the theme has none. */
    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            return value.data;
        }
        return -1;
    }

    /** The screen's orientation, Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getColumnMode(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
