/*
 * Robolectric tests of the launcher galleries and the image cache. The first test starts each
 * launcher entry through AppTesting.start, which waits until no image view holds a tag, and then
 * checks the title, the absent Up arrow and that every grid item shows a drawable. The second
 * shows that ImageLoader answers from its cache without running the task it is given. It also
 * shows that a task whose view's tag names another path leaves that view untouched.
 */
package galdevia.quince.com;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void eachGalleryOpensWithItsTitleAndAllItsPhotosLoaded() throws Exception {
        List<Intent> launchers = AppTesting.launchIntents();
        // The manifest must list exactly three launcher activities, one for each gallery.
        assertEquals(3, launchers.size());
        for (Intent launcher : launchers) {
            Activity gallery = AppTesting.start(launcher);
            String name = gallery.getClass().getSimpleName();
            int titleId = gallery.getResources().getIdentifier(name + "_activity_title", "string", gallery.getPackageName());
            ActionBar actionBar = gallery.getActionBar();
            assertEquals(gallery.getString(titleId), actionBar.getTitle().toString());
            // The gallery screens must show no Up arrow, so the masked DISPLAY_HOME_AS_UP bit must
            // be 0.
            assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

            RecyclerView grid = gallery.findViewById(R.id.recycler);
            assertEquals(4, grid.getAdapter().getItemCount());
            // All four items must be laid out as child views, because the loop below checks only
            // laid-out children.
            assertEquals(4, grid.getChildCount());
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
                assertNotNull(name + " photo " + i, thumbnail.getDrawable());
            }
        }
    }

    @Test
    public void imageLoaderAnswersFromItsCacheAndATaskLeavesAReusedViewAlone() throws Exception {
        Activity gallery = AppTesting.start(AppTesting.launchIntents().get(0));
        String path = AppTesting.assetPath(gallery, 0);
        ImageView thumbnail = AppTesting.photo(gallery, 0).findViewById(R.id.thumbnail);

        ImageLoadTask unneeded = new ImageLoadTask(new ImageView(gallery), path);
        BitmapDrawable cached = ImageLoader.getInstance(gallery).getDrawable(path, unneeded);
        assertSame(thumbnail.getDrawable(), cached);
        // PENDING proves that getDrawable found the path cached and never executed the task.
        assertEquals(AsyncTask.Status.PENDING, unneeded.getStatus());

        ImageView reused = new ImageView(RuntimeEnvironment.getApplication());
        reused.setTag("another photo");
        ImageLoadTask task = new ImageLoadTask(reused, AppTesting.assetPath(gallery, 1));
        task.execute();
        for (int wait = 0; wait < 500 && task.getStatus() != AsyncTask.Status.FINISHED; wait++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        // The tag "another photo" differs from the loaded path, so onPostExecute skips
        // setImageDrawable and keeps the tag.
        assertNull(reused.getDrawable());
        assertEquals("another photo", reused.getTag());
    }
}
