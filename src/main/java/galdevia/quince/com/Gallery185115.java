/*
 * Shows a grid of photo thumbnails taken from bundled assets under one asset folder, and lets the
 * user open a photo in a detail screen or, from a long-press context menu, share it or set it as
 * wallpaper. A tap goes from ThumbnailHolder.onClick to onPhotoSelected. Context menu items carry
 * the adapter position as their item id and the action as their group id (1 wallpaper, 3 share),
 * and onContextItemSelected dispatches on both. Wallpaper needs the write-storage permission, so
 * the chosen index waits in pendingPhotoIndex until onRequestPermissionsResult resumes it. On
 * newer platforms the asset is copied to the public Pictures folder and offered to a "set as"
 * chooser; on older ones it is streamed straight into WallpaperManager. wallpaperPending links a
 * direct set to the WallpaperChangeReceiver, which shows the success toast.
 */
package galdevia.quince.com;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery185115 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static so the static nested ThumbnailHolder can read it when deciding whether to register a
     * context menu and add the wallpaper item.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
    private static boolean shareEnabled = true;
    private static AndromoActivity.NavigationHelper activityHelper = new AndromoActivity.NavigationHelper();
    GalleryAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * -1 means not yet computed; onCreate fills it from DisplayHelper only in that case.
     */
    int columnMode = -1;
    /**
     * Set to 2 just before a permission request; onRequestPermissionsResult matches that value in
     * its case 2.
     */
    int permissionRequestCode;
    private int selectedIndex = -1;
    /**
     * True from the moment a direct wallpaper set starts until the change broadcast arrives or the
     * set fails; read and cleared by WallpaperChangeReceiver.
     */
    private boolean wallpaperPending = false;
    /**
     * One instance is registered in onCreate and unregistered in onDestroy, so the same object
     * must be used for both calls.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Edge length in pixels of each square thumbnail, computed from the display in onCreate and
     * handed to the adapter.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with columnCount columns plus spacing; 0 or any other value selects a
     * single-column list.
     */
    private int layoutStyle = 1;
    /**
     * Adapter position waiting for the storage permission result, kept in a field because the
     * grant arrives in a separate callback.
     */
    private int pendingPhotoIndex;

    private Uri copyWallpaperAsset(int photoIndex, boolean renameToWallpaper) {
        String relativeAssetFilePath = getPhotoAssetPath(photoIndex);
        Uri destinationUri = null;
        if (relativeAssetFilePath != "") {

            Uri assetUri = Uri.parse(relativeAssetFilePath);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // Assumes the file name contains a dot; without one, lastIndexOf returns -1 and
                // substring throws before any copy starts.
                String extension = filename.substring(filename.lastIndexOf("."));

                String safeFileName = "image";
                String safeExtension = ".jpg";

                if (renameToWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        safeFileName = "wallpaper";
                        safeExtension = filename.substring(filename.lastIndexOf("."));
                    } else {
                        safeFileName = "wallpaper";
                        safeExtension = ".jpg";
                    }
                } else {
                    if (filename != null && !"".equals(filename)) {
                        safeFileName = filename;
                        safeExtension = extension;
                    }
                }

                File picturesFolder;
                // Before API 8, getExternalStoragePublicDirectory does not exist, so the Pictures
                // path is built by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Feliz 15 a\u00f1os");
                } else {
                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Feliz 15 a\u00f1os");
                }

                // Creates the folder and any missing parents on first use so the copy has
                // somewhere to land.
                if (!picturesFolder.exists()) {
                    picturesFolder.mkdirs();
                }

                String absolutePath = picturesFolder.getAbsolutePath();

                if (absolutePath != null) {
                    absolutePath = nextAvailableFileUrl(absolutePath, safeFileName, safeExtension);
                }

                if (absolutePath != null) {
                    destinationUri = Uri.parse(absolutePath);
                    if (destinationUri != null) {
                        File destinationFile = new File(destinationUri.getPath());

                        try {
                            // openFd can fail, for instance for an asset stored compressed in the
                            // package; any IOException here turns the result into null, which
                            // callers report as a failed wallpaper.
                            copyAssetToFile(getResources().getAssets().openFd(relativeAssetFilePath), destinationFile);
                            // Indexing the copy lets findMediaStoreUri find it by path; the scan
                            // runs asynchronously, so the lookup may still miss it and fall back
                            // to inserting a row.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                        } catch (IOException e) {
                            e.printStackTrace();
                            destinationUri = null;
                        }
                    }
                }
            }
        }

        // The Uri is null when the asset path is empty or the copy failed.
        return destinationUri;
    }

    /**
     * Maps a file path to a media-store content Uri. It first queries for an image row whose DATA
     * column equals the absolute path and builds the Uri from that row's _ID, so id 42 gives
     * EXTERNAL_CONTENT_URI/42. If no row is found but the file exists, it inserts a row holding
     * only the path and returns the Uri of the new row. It returns null when there is no row and
     * no file.
     */
    private static Uri findMediaStoreUri(Context context, File targetFile) {

        Uri mediaStoreUri = null;
        String photoFilePath = targetFile.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{photoFilePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
        } else if (targetFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photoFilePath);
            mediaStoreUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Closed after both branches, since the insert path does not read from the cursor.
        if (cursor != null) {
            cursor.close();
        }

        return mediaStoreUri;
    }

    private static String nextAvailableFileUrl(String destinationPath, String safeFileName, String safeExtension) {

        int fileIndex = 0;
        String fileNameAttempt = safeFileName + safeExtension;
        File tempFile = new File(destinationPath, fileNameAttempt);

        while (tempFile.exists()) {
            fileIndex++;
            fileNameAttempt = safeFileName + fileIndex + safeExtension;
            tempFile = new File(destinationPath, fileNameAttempt);
        }

        return "file://" + destinationPath + File.separator + fileNameAttempt;

    }

    /**
     * Streams the asset into targetFile through an 8 KB buffer. An IOException is logged and
     * rethrown so copyWallpaperAsset can return null. Both streams are closed in finally, whether
     * the copy succeeds or fails.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File targetFile) throws IOException {

        InputStream input = null;
        OutputStream output = null;

        try {

            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead;
            // read returns -1 at the end of the asset; only bytesRead bytes are written, so a
            // short final chunk adds no stale buffer contents.
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {

            e.printStackTrace();
            throw (e);

        } finally {

            try {

                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                throw (e);
            }
        }
    }

    /**
     * Builds the asset path for a position from the photo_files array, so "a.jpg" gives
     * "Gallery185115/gallery_1/a.jpg". An empty entry yields an empty string, which callers test
     * before use. The adapter draws thumbnails from a different array, so both arrays must list
     * the photos in the same order.
     */
    private String getPhotoAssetPath(int selectedIndex) {
        String[] fileArray = getResources().getStringArray(R.array.Gallery185115_photo_files);
        String assetPath = "Gallery185115/gallery_1/";
        String photoAssetPath = "";
        String photoFileName = fileArray[selectedIndex];
        if (!"".equals(photoFileName)) {
            photoAssetPath = assetPath + photoFileName;
        }
        return photoAssetPath;
    }

    private void setWallpaperFromAsset(int photoIndex) {
        if (wallpaperEnabled) {
            // From API 9 on, or when WallpaperHelper asks for it, the chooser path is used;
            // otherwise the asset is written directly through WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsIntent()) {
                setWallpaperWithChooser(photoIndex);
            } else {
                String photoAssetPath = getPhotoAssetPath(photoIndex);
                if (photoAssetPath != "") {
                    try {
                        // Set before setStream so the resulting change broadcast is reported as
                        // success; the catch clears it so a later unrelated change shows no toast.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoAssetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset, resolves a media-store content Uri for the copy and offers it through an
     * ACTION_ATTACH_DATA ("set as") chooser. A failed copy shows the failure toast and stops. A
     * null media-store Uri ends the call without any message. If no activity can handle the
     * chooser, the method uses WallpaperHelper's fallback when there is one, and otherwise streams
     * the asset directly as setWallpaperFromAsset does.
     */
    private void setWallpaperWithChooser(int photoIndex) {
        if (wallpaperEnabled) {
            String photoAssetPath = getPhotoAssetPath(photoIndex);
            if (photoAssetPath != "") {
                // wallpaperEnabled is true inside this branch, so the copy is always named
                // "wallpaper" plus the asset's extension.
                Uri destinationUri = copyWallpaperAsset(photoIndex, wallpaperEnabled);
                if (destinationUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri wallpaperUri = findMediaStoreUri(this, new File(destinationUri.getPath()));

                if (wallpaperUri != null) {
                    Intent updateAndSetWallpaperAction = new Intent(Intent.ACTION_ATTACH_DATA);
                    updateAndSetWallpaperAction.setDataAndType(wallpaperUri, "image/*");
                    updateAndSetWallpaperAction.putExtra("mimeType", "image/*");
                    // Lets the app picked in the chooser read and write the image behind the Uri.
                    updateAndSetWallpaperAction.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent choosableUpdateAndSetWallpaperAction = Intent.createChooser(updateAndSetWallpaperAction, getString(R.string.set_as_chooser_title));

                    choosableUpdateAndSetWallpaperAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(choosableUpdateAndSetWallpaperAction);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallbackHandler()) {
                            WallpaperHelper.handleMissingChooser(this);
                        } else {
                            // No chooser available: set the wallpaper directly from the asset
                            try {
                                if (photoAssetPath != "") {
                                    try {
                                        // Same pending flag handling as the direct path in
                                        // setWallpaperFromAsset, so the change broadcast produces
                                        // the success toast.
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(photoAssetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the detail activity by name at runtime and does nothing if that class cannot be
     * found. CLEAR_TOP reuses an existing detail screen in the back stack, and "index_position"
     * carries the tapped adapter position.
     */
    @Override
    public final void onPhotoSelected(int position) {
        Class<?> photoDetailActivityClass = null;
        try {
            photoDetailActivityClass = Class.forName("galdevia.quince.com.Gallery185115_Content");
        } catch (ClassNotFoundException e) {
        }

        if (photoDetailActivityClass != null) {
            Intent photoDetailIntent = new Intent(this, photoDetailActivityClass);
            photoDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoDetailIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, photoDetailIntent);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery185115_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Item ids hold the adapter position and group ids the action, as set in
     * ThumbnailHolder.onCreateContextMenu. Group 1 sets the wallpaper, group 3 shares, and group 2
     * is consumed without any action. An item whose id is NO_POSITION (-1), because its holder was
     * unbound when the menu was built, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Both values are stored before the check so the asynchronous permission
                    // callback knows which request it answers and which photo to use.
                    permissionRequestCode = 2;
                    pendingPhotoIndex = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the user has refused before, a dialog explains the need first; only
                        // its OK button triggers the request, and Cancel reaches the same listener
                        // and is ignored.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String promptMessage = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery185115.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                            dialogBuilder.setMessage(promptMessage).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    } else {
                        // Permission already granted: the wallpaper is set at once without a round
                        // trip.
                        setWallpaperFromAsset(pendingPhotoIndex);
                    }
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent photoAssetShareIntent = null;
                    if (shareEnabled) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is fixed as image/jpeg whatever the asset's extension.
                        sharingIntent.setType("image/jpeg");

                        String photoAssetPath = getPhotoAssetPath(position);
                        if (photoAssetPath != "") {
                            Uri photoAssetProviderUri = Uri.parse("content://galdevia.quince.com.provider.FileAssetProvider/" + photoAssetPath);

                            sharingIntent.putExtra(Intent.EXTRA_STREAM, photoAssetProviderUri);
                            photoAssetShareIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
                        }
                    }

                    if (photoAssetShareIntent != null) {
                        startActivity(photoAssetShareIntent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on every create and released in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

        if (columnMode == -1) {
            columnMode = DisplayHelper.getColumnMode(this);
        }

        setToolbarTitle(R.string.Gallery185115_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            int maxThumbnailEdge = 0;
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            Display display = windowManager.getDefaultDisplay();
            // The thumbnail edge starts as a third of the smaller screen side. In portrait
            // 1080×1920 this gives min(360, 640) = 360 and 1080/360 = 3 columns exactly, so
            // thumbnails are 360 px. In landscape 1920×1080, 1920/360 = 5.33, so the integer 5 is
            // rounded up to 6 columns and thumbnails become 1920/6 = 320 px.
            maxThumbnailEdge = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / maxThumbnailEdge;
            // Rounding the column count up and then dividing the width by it makes the thumbnails
            // shrink to fill the row exactly instead of leaving a gap at the edge.
            if (columnCount < (double) display.getWidth() / maxThumbnailEdge) {
                columnCount++;
            }

            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutStyle) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            if (layoutStyle == 1) {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The banner is loaded here and loaded again in onDelayedAdLoad.
        AdBanner.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was cancelled. A refusal or a cancel
                // simply does nothing.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    break;
                } else {
                    // Only the first result is checked, because a single permission is requested
                    // under this code.
                    setWallpaperFromAsset(pendingPhotoIndex);
                    break;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one square thumbnail per entry in the photo_index_files array, loading each through
     * the shared ImageLoader. It is static, so it reaches the activity only through the
     * PhotoClickListener passed in.
     */
    public final static class GalleryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private ImageLoader imageLoader = null;
        private int thumbnailSize;
        int arrayResId = R.array.Gallery185115_photo_index_files;
        private PhotoClickListener clickListener;

        public GalleryAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                String assetFilePath = "Gallery185115/gallery_1/" + photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(thumbHolder.thumbnail, assetFilePath);
                // The view is tagged with the path it now waits for, since recycled holders can
                // still be waiting on an earlier path.
                thumbHolder.thumbnail.setTag(assetFilePath);
                BitmapDrawable cachedImage = imageLoader.getDrawable(assetFilePath, imageLoadTask);
                // A cached drawable is shown at once and the tag cleared; a null result leaves the
                // image to the load task handed to getDrawable.
                if (cachedImage != null) {
                    thumbHolder.thumbnail.setImageDrawable(cachedImage);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }

        /**
         * Forwards taps to the listener with the holder's adapter position and builds the
         * long-press menu. The menu is registered only when wallpaper or share is enabled. The
         * thumbnail is resized to thumbnailSize by thumbnailSize pixels.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // Can be NO_POSITION (-1) while the item is not bound; the value is passed on
                    // unchanged to onPhotoSelected.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                CharSequence contextMenuTitle;
                int position = getAdapterPosition();

                contextMenuTitle = view.getContext().getString(R.string.photo_context_menu_title);
                menu.setHeaderTitle(contextMenuTitle);

                if (wallpaperEnabled) {
                    contextMenuTitle = view.getContext().getString(R.string.photo_context_menu_wallpaper);
                    // Group id 1 marks the wallpaper action and the item id carries the position,
                    // matching the dispatch in onContextItemSelected; share uses group 3 in the
                    // same way.
                    menu.add(1, position, 0, contextMenuTitle);
                }

                if (shareEnabled) {
                    contextMenuTitle = view.getContext().getString(R.string.photo_context_menu_share);
                    menu.add(3, position, 0, contextMenuTitle);
                }
            }
        }
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending. Any wallpaper-change
     * broadcast arriving while the flag is set counts as success, and the flag is cleared so only
     * one toast appears per set.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
}
