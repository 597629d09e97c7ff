/*
 * Shows one gallery photo in a full-screen ImageView, from the gallery class, asset folder,
 * photo-file array and title that the subclass passes in. AndromoActivity.onCreate calls the
 * setContentView hook first, so photoView exists before this onCreate builds the asset path. The
 * view's tag holds that path while the photo loads. ImageLoader either returns a cached drawable,
 * which is set at once, or starts an ImageLoadTask that sets the drawable later if the tag still
 * names the path.
 */
package galdevia.quince.com;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: the photo at the "index_position" extra of the gallery's photo files,
 * shown large under the gallery's title. Up returns to the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    private final Class<?> galleryClass;
    private final String assetFolder;
    private final int photoFilesId;
    private final int titleId;
    private ImageView photoView;

    protected PhotoContentActivity(Class<?> galleryClass, String assetFolder, int photoFilesId, int titleId) {
        this.galleryClass = galleryClass;
        this.assetFolder = assetFolder;
        this.photoFilesId = photoFilesId;
        this.titleId = titleId;
    }

    @Override
    protected void setContentView() {
        photoView = new ImageView(this);
        setContentView(photoView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        String[] photoFiles = getResources().getStringArray(photoFilesId);
        // With folder "Gallery185114/gallery_0/" and "b.jpg" at the extra's index 1, the path is
        // "Gallery185114/gallery_0/b.jpg"; a missing extra reads entry 0, and an index outside the
        // array throws.
        String photoPath = assetFolder + photoFiles[getIntent().getIntExtra("index_position", 0)];
        photoView.setTag(photoPath);
        BitmapDrawable cached = ImageLoader.getInstance(this).getDrawable(photoPath, new ImageLoadTask(photoView, photoPath));
        if (cached != null) {
            photoView.setImageDrawable(cached);
            // A null tag marks the view as no longer waiting for a photo, as ImageLoadTask does
            // once it sets one.
            photoView.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // AndromoActivity's Up handler starts this single name with FLAG_ACTIVITY_CLEAR_TOP and
        // then finishes this screen.
        return new String[]{galleryClass.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
