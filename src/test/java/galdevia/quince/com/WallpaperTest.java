/*
 * Checks three ways a photo becomes the wallpaper through the context menu's group-1 entry. With
 * the write permission granted, each pick copies the asset into a pictures folder under a free
 * name, first wallpaper.jpg and then wallpaper1.jpg, and offers a media-store uri to an
 * ACTION_ATTACH_DATA chooser. Without the grant, a rationale dialog comes first, and only its
 * positive button leads to a request, with code 2. A denied or empty result then writes and starts
 * nothing, while a granted one writes the copy and offers it. When activities are resolved
 * strictly, the photo goes straight to WallpaperManager, and a toast follows only the first
 * wallpaper-changed broadcast after the pick.
 */
package galdevia.quince.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The copies land in this folder of the public pictures directory, and each test deletes them
     * so that every gallery's pick starts again from wallpaper.jpg.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Feliz 15 años");

    @Test
    public void settingAPhotoCopiesItUnderAFreshNameAndOffersItToTheSetAsChooser() throws Exception {
        shadowOf(application).grantPermissions(WRITE);
        for (Intent launcher : AppTesting.launchIntents()) {
            Activity gallery = AppTesting.start(launcher);
            byte[] photo = AppTesting.read(gallery.getAssets().open(AppTesting.assetPath(gallery, 1)));
            // The second pick of the same photo finds wallpaper.jpg already taken, so its copy
            // must be named wallpaper1.jpg.
            for (String name : new String[]{"wallpaper.jpg", "wallpaper1.jpg"}) {
                assertTrue(AppTesting.choose(gallery, 1, 1));
                File copy = new File(folder, name);
                assertArrayEquals(name, photo, Files.readAllBytes(copy.toPath()));

                Intent chooser = shadowOf(gallery).getNextStartedActivity();
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
                // The offered data is a media-store entry rather than a file path.
                assertTrue(setAs.getDataString().startsWith("content://media/external/images/media/"));
            }
            // Deleting both copies lets the next gallery reuse the same two names, and delete
            // returning true also proves that both files existed.
            assertTrue(new File(folder, "wallpaper.jpg").delete());
            assertTrue(new File(folder, "wallpaper1.jpg").delete());
        }
    }

    @Test
    public void theWallpaperWaitsForTheUsersGrantAndARefusalSetsNothing() throws Exception {
        for (Intent launcher : AppTesting.launchIntents()) {
            Activity gallery = AppTesting.start(launcher);
            // With a rationale due, a pick shows the file_save_permission_request dialog before
            // any request.
            shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
            for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
                // On the second pass this proves that the negative button requested nothing.
                assertNull(shadowOf(gallery).getLastRequestedPermission());
                assertTrue(AppTesting.choose(gallery, 2, 1));
                AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
                rationale.getButton(button).performClick();
                ShadowLooper.idleMainLooper();
            }
            // Only the positive button's request is recorded, with request code 2.
            assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

            // Without a rationale due, the pick requests the permission at once.
            shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
            assertTrue(AppTesting.choose(gallery, 2, 1));
            assertArrayEquals(new String[]{WRITE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
            // Clearing the recorded starts lets the null check below see only what the denied
            // results started.
            shadowOf(gallery).clearNextStartedActivities();
            gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
            // An empty result array, which Android delivers when the request is interrupted, must
            // be treated like a denial.
            gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[0]);
            assertFalse(new File(folder, "wallpaper.jpg").exists());
            assertNull(shadowOf(gallery).getNextStartedActivity());

            // The grant completes the pending pick of photo 2: the copy is written and the chooser
            // is started.
            gallery.onRequestPermissionsResult(2, new String[]{WRITE}, GRANTED);
            byte[] photo = AppTesting.read(gallery.getAssets().open(AppTesting.assetPath(gallery, 2)));
            assertArrayEquals(photo, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
            assertTrue(new File(folder, "wallpaper.jpg").delete());
        }
    }

    @Test
    public void withoutAChooserThePhotoIsWrittenAsTheWallpaperAndItsChangeIsReported() throws Exception {
        shadowOf(application).grantPermissions(WRITE);
        // Strict activity checking fails any start that no activity resolves, so no chooser can be
        // found and the photo must be written through WallpaperManager.
        shadowOf(application).checkActivities(true);
        for (Intent launcher : AppTesting.launchIntents()) {
            Activity gallery = AppTesting.start(launcher);
            // A change broadcast before any pick must not toast, so the count taken after it
            // serves as the baseline.
            application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            ShadowLooper.idleMainLooper();
            int toasts = ShadowToast.shownToastCount();

            assertTrue(AppTesting.choose(gallery, 3, 1));
            Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM);
            Bitmap photo = BitmapFactory.decodeStream(gallery.getAssets().open(AppTesting.assetPath(gallery, 3)));
            assertTrue(wallpaper.sameAs(photo));
            // Writing the wallpaper shows no toast by itself; the message waits for the change
            // broadcast.
            assertEquals(toasts, ShadowToast.shownToastCount());

            application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            ShadowLooper.idleMainLooper();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            // A second broadcast adds no toast, so the report is given once per pick.
            application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            ShadowLooper.idleMainLooper();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
    }
}
