package galdevia.quince.com;

import android.os.Build;

/** What this device's system allows the app to do. */
public final class DeviceCheck {

    private DeviceCheck() {
    }

    /** WallpaperManager, through which the app sets a wallpaper, came with Android 2.0 (API 5). */
    public static boolean isWallpaperUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
