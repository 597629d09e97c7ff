package galdevia.quince.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app as Android does, from its launcher entries, and acts on it as a user does. */
final class AppTesting {

    private AppTesting() {
    }

    /** The manifest's launcher activities, as the package manager lists them. */
    static List<Intent> launchIntents() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<Intent> intents = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            intents.add(new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
        return intents;
    }

    /** Starts the activity that the intent names, and waits until its photos have loaded. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int wait = 0; wait < 500 && loading(activity.getWindow().getDecorView()); wait++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** An image view still waits for its photo while its tag names it. */
    private static boolean loading(View view) {
        if (view instanceof ImageView) {
            return view.getTag() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The asset path of the photo at the position of the gallery's photo files. */
    static String assetPath(Activity gallery, int position) {
        String name = gallery.getClass().getSimpleName();
        int folder = Arrays.asList("Gallery185114", "Gallery185115", "Gallery185122").indexOf(name);
        int files = gallery.getResources().getIdentifier(name + "_photo_files", "array", gallery.getPackageName());
        return name + "/gallery_" + folder + "/" + gallery.getResources().getStringArray(files)[position];
    }

    static View photo(Activity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the photo and picks the menu entry of the given group, as the context menu does. */
    static boolean choose(Activity gallery, int position, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        photo(gallery, position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                return gallery.onContextItemSelected(item);
            }
        }
        throw new AssertionError("no menu entry in group " + group);
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
