/*
 * Points the detail screen at Gallery185115's asset folder, photo list and title, and makes that
 * gallery Up's parent.
 */
package galdevia.quince.com;

/** Gallery185115's photo at the "index_position" extra. */
public class Gallery185115_Content extends PhotoContentActivity {

    public Gallery185115_Content() {
        super(Gallery185115.class, "Gallery185115/gallery_1/", R.array.Gallery185115_photo_files, R.string.Gallery185115_activity_title);
    }
}
