/*
 * Points the detail screen at Gallery185122's asset folder, photo list and title, and makes that
 * gallery Up's parent.
 */
package galdevia.quince.com;

/** Gallery185122's photo at the "index_position" extra. */
public class Gallery185122_Content extends PhotoContentActivity {

    public Gallery185122_Content() {
        super(Gallery185122.class, "Gallery185122/gallery_2/", R.array.Gallery185122_photo_files, R.string.Gallery185122_activity_title);
    }
}
