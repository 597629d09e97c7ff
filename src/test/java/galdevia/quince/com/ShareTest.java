/*
 * Checks sharing through the context menu and FileAssetProvider. Picking the group-3 entry on
 * photo 1 must start a chooser around an image/jpeg ACTION_SEND. The resolver must type that
 * send's stream uri as image/jpeg and read it back byte for byte as the asset. A uri whose path
 * names no asset must fail with FileNotFoundException.
 */
package galdevia.quince.com;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void sharingAPhotoOffersAStreamThatReadsTheAsset() throws Exception {
        for (Intent launcher : AppTesting.launchIntents()) {
            Activity gallery = AppTesting.start(launcher);
            // The pick must return true, and the chooser checked below shows that group 3 is the
            // share entry.
            assertTrue(AppTesting.choose(gallery, 1, 3));

            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            ContentResolver resolver = gallery.getContentResolver();
            assertEquals("image/jpeg", resolver.getType(stream));
            byte[] photo = AppTesting.read(gallery.getAssets().open(AppTesting.assetPath(gallery, 1)));
            assertArrayEquals(photo, AppTesting.read(resolver.openInputStream(stream)));
        }
    }

    @Test
    public void aPathThatNamesNoAssetIsNotFound() {
        // The authority matches the provider's class name, and the path follows the gallery's
        // asset layout but names a file that is not there.
        Uri unknown = Uri.parse("content://galdevia.quince.com.provider.FileAssetProvider/Gallery185114/gallery_0/none.jpg");
        assertThrows(FileNotFoundException.class, () -> RuntimeEnvironment.getApplication().getContentResolver().openInputStream(unknown));
    }
}
