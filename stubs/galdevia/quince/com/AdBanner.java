package galdevia.quince.com;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service's banner, which is not rebuilt here: it loads and shows no ad, and
 * the banner's layout stays empty.
 */
public final class AdBanner {

    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
    }
}
