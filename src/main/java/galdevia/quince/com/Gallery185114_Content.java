/*
 * Points the detail screen at Gallery185114's asset folder, photo list and title, and makes that
 * gallery Up's parent.
 */
package galdevia.quince.com;

/** Gallery185114's photo at the "index_position" extra. */
public class Gallery185114_Content extends PhotoContentActivity {

    public Gallery185114_Content() {
        super(Gallery185114.class, "Gallery185114/gallery_0/", R.array.Gallery185114_photo_files, R.string.Gallery185114_activity_title);
    }
}
