/*
 * Checks the way from each launcher gallery to its detail screen and back. A click on grid item 1
 * must start the class named after the gallery plus "_Content", with index_position 1. That
 * recorded intent is then started itself, and the decoded asset must match the bitmap on screen
 * pixel for pixel, which needs native graphics mode. Up must then start the gallery and finish the
 * detail screen.
 */
package galdevia.quince.com;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetailTest {

    @Test
    public void tappingTheSecondPhotoOpensItInTheGallerysDetailScreenAndUpReturns() throws Exception {
        for (Intent launcher : AppTesting.launchIntents()) {
            Activity gallery = AppTesting.start(launcher);
            AppTesting.photo(gallery, 1).performClick();

            Intent opened = shadowOf(gallery).getNextStartedActivity();
            assertEquals(gallery.getClass().getName() + "_Content", opened.getComponent().getClassName());
            assertEquals(1, opened.getIntExtra("index_position", -1));
            // Starting the recorded intent runs PhotoContentActivity.onCreate and waits until its
            // ImageView tag clears.
            Activity detail = AppTesting.start(opened);
            assertEquals(gallery.getTitle(), detail.getActionBar().getTitle());

            View content = ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
            Bitmap shown = ((BitmapDrawable) ((ImageView) content).getDrawable()).getBitmap();
            Bitmap photo = BitmapFactory.decodeStream(detail.getAssets().open(AppTesting.assetPath(gallery, 1)));
            assertTrue(shown.sameAs(photo));

            assertTrue((detail.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // The true result comes from AndromoActivity's Up branch, which starts the last parent
            // class and then calls finish.
            assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertEquals(gallery.getClass().getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            assertTrue(detail.isFinishing());
        }
    }
}
