package galdevia.quince.com;

import android.app.Activity;
import android.content.Intent;

/** How a photo becomes the wallpaper where the system's "set as" chooser is not the way. */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /** Below API 9 the asset is written straight through WallpaperManager rather than offered to a chooser. */
    public static boolean prefersSetAsIntent() {
        return false;
    }

    /** No handler ships with the app: without a chooser the asset is written through WallpaperManager. */
    public static boolean hasFallbackHandler() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void handleMissingChooser(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
