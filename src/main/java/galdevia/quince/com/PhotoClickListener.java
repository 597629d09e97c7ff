package galdevia.quince.com;

/** Told by a gallery's grid which photo was tapped. */
public interface PhotoClickListener {

    void onPhotoSelected(int position);
}
