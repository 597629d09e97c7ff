package galdevia.quince.com;

import android.app.Activity;
import android.content.Intent;

/** Starts the screens that the galleries open. */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
