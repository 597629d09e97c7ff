package galdevia.quince.com;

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

public class Gallery185114 extends AndromoActivity implements PhotoClickListener {

// Whether setting a photo as wallpaper is offered
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();

// Whether sharing a photo is offered
    private static boolean shareEnabled = true;

    int gridSpacing = -1;

    PhotoAdapter adapter;

    int permissionRequestCode;

    private int selectedIndex = -1;

// Class associated with our custom navigation helper
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

// This flag is set when an image is set as a wallpaper and a request to do so has
// been sent to the OS.  It is checked when the wallpaper changes to determine if a toast
// should be displayed to inform the user that their wallpaper selection was successful.
    private boolean wallpaperPending = false;

// Registered receiver which responds to notification that our wallpaper has changed
// by showing a 'wallpaper set confirmation' toast when we have initiated the change
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int itemSize = 0;

    private int spanCount = 0;

    /**
     * 0 gives a linear list, 1 gives a grid with spanCount columns, and any other value gives a
     * linear list.
     */
    private int layoutType = 1;

// Copies the photo asset at the given position into the Pictures folder and returns the file uri of the copy
    private Uri saveImageToPictures(final int position, boolean forWallpaper) {
        String filename = "";
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri uri = Uri.parse(photoPath);
            Uri fileUri = null;
            if (uri != null) {
                filename = uri.getLastPathSegment();
                File insertedFile = null;
                String urlPath = null;
                String fileExtension = filename.substring(filename.lastIndexOf("."));
                String baseFilename = filename;
                // With forWallpaper the base name becomes "wallpaper" and keeps the asset's
                // extension. For example, "rose.png" is saved as "wallpaper.png", or
                // "wallpaper1.png" if that name is taken.
                if (forWallpaper && filename != null && !"".equals(filename)) {
                    baseFilename = "wallpaper";
                    fileExtension = filename.substring(filename.lastIndexOf("."));
                } else if (forWallpaper) {
                    baseFilename = "wallpaper";
                    fileExtension = ".jpg";
                }
                else if (!forWallpaper && (filename == null || "".equals(filename))) {
                    baseFilename = "image";
                    fileExtension = ".jpg";
                }
                File folder;
                // Below API 8 there is no public Pictures directory call, so the folder path is
                // built by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Feliz 15 años");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Feliz 15 años");
                }
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String path = folder.getAbsolutePath();
                if (path != null) {
                    // The name is made unique in the target folder so an earlier copy is never
                    // overwritten.
                    urlPath = uniqueFileUri(path, baseFilename, fileExtension);
                }
                if (urlPath != null) {
                    fileUri = Uri.parse(urlPath);
                    if (fileUri != null) {
                        insertedFile = new File(fileUri.getPath());
                    }
                }
// Save copy of our content to the 'Pictures' folder using the specially created filename
                if (insertedFile != null) {
                    try {
                        // The data is read through openFd on the asset path from getPhotoPath,
                        // relative to the assets root.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(afd, insertedFile);
                        // Broadcasting the scan makes the new file visible to the media store and
                        // gallery apps.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(fileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileUri = null;
                    }
                }
            }
            return fileUri;
        }
        return null;
}

// Find the media uri associated with the specified file, if it has been registered previously
// with Android, otherwise create a new content record in the appropriate content repository
    private static Uri findOrInsertMediaUri(Context context, File file) {

// Look for an existing file with the same path
        String srcPath = file.getAbsolutePath();
        String[] colNames = { MediaStore.Images.Media._ID };
        // The lookup matches on the DATA column, so the file must be known under exactly this
        // absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                colNames, MediaStore.Images.Media.DATA+"=? ", new String[]{srcPath}, null);

// If found, use Android's existing uri information for our file
        if (cursor != null && cursor.moveToFirst()) {
            int idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(idCol);
            cursor.close();
            // The row id is appended to the images content uri to form the item's own uri.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }

// Otherwise, if the file exists, add content information for it to the Android content provider
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, srcPath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

// Indicates failure using a null path
        return null;
    }

    private static String uniqueFileUri(String path, String baseFileName, String fileExt) {

// For auto-increment
        int increment = 0;

// Starting filename has no added number
        String filePostFix = fileExt;
        // The first candidate has no number, as in "wallpaper.jpg". After that come
        // "wallpaper1.jpg", "wallpaper2.jpg" and so on, up to the first name not present.
        File testFile = new File(path, baseFileName + filePostFix);

// Keep incrementing a number appended to the filename until it has a unique value
        while (testFile.exists()) {
            increment++;
            filePostFix = increment + fileExt;
            testFile = new File(path, baseFileName + filePostFix);
        }
        return "file://" + path + File.separator + baseFileName + filePostFix;
    }

// Helper method to copy the asset specified at AssetFileDescriptor afd to the specified
// file 'copyFile' as a stream
    private static void copyAssetToFile(AssetFileDescriptor afd, File copyFile) throws IOException {

        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {

// Open asset file and destination file for buffered reading/writing
            byte buffer[] = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(copyFile));

// Copy data from one to the other, and close files
            int read = 0;
            // Copying runs in 8 KB chunks until read() reports end of stream with -1. Only the
            // bytes actually read are written each time.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // After logging, the exception is rethrown so the caller knows the copy failed. The
            // finally block still closes both streams.
            throw(ex);

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw(ex);
            }
        }
    }

// Opens the detail activity 'Gallery185114_Content' on the photo at 'position'
@Override
    public final void onPhotoSelected(final int position) {
        try {
// Load the content activity using it's associated class
        Class<?> cls = Class.forName("galdevia.quince.com.Gallery185114_Content");
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP reuses an existing detail activity in the task instead of stacking another
        // one. The photo position is passed under "index_position".
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index_position",position);
        ActivityLauncher.start(this, intent);
    } catch (ClassNotFoundException e) {}
}

// Helper used for analytics to return this activity's title
@Override
    protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery185114_activity_title);
}

// Helper used for analytics to return a string representing this activity's type
@Override
    protected String getActivityTypeForAnalytics() {
    return "Photo Index";
}

// Helper used to set custom window colors if enabled.
    @Override
    protected boolean getHandleCustomWindowColor() {   return false;   }

// Get an array containing the fully qualified names of all classes
// that should appear on the parent navigation stack for this activity
@Override
    public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
}

// Helper used to indicate whether this is a detail activity
@Override
    protected boolean isDetailActivity() {
    return false;
}

// Helper used to check whether our parent activity is reachable
// from within this activity by a navigation event
@Override
    protected boolean isParentReachable() {
    return navigationHelper.isParentReachable(this, "material");
}

// Helper used to indicate if this activity should have a toolbar
@Override
    protected boolean isToolbarEnabled() {
    return true;
}

@Override
    public void onBackPressed() {
    super.onBackPressed();
}

@Override
    public boolean onContextItemSelected(final MenuItem item) {
    // The item id is the adapter position put there by onCreateContextMenu, and the group id picks
    // the action. This local hides the field of the same name.
    int selectedIndex = item.getItemId();

// An item id of -1 is left to the default handling
    if (selectedIndex == RecyclerView.NO_POSITION) {
        return super.onContextItemSelected(item);
    }

// Take menu action based on option selected, and index of photo it was selected on
    switch (item.getGroupId()) {
        // Group 1 is the wallpaper entry added in onCreateContextMenu. These group numbers must
        // stay in step with the menu.add calls there.
        case 1: {
            if (wallpaperEnabled) {
                // 2 is the code onRequestPermissionsResult checks for. The position is stored
                // because the permission answer arrives later in a separate callback.
                permissionRequestCode = 2;
                pendingPosition = selectedIndex;
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        final String alertMessage = getString(R.string.file_save_permission_request);
                        // The same listener serves both dialog buttons. Only the positive button
                        // goes on to request the permission, and any other answer sets nothing.
                        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            public final void onClick(final DialogInterface dialogInterface, final int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery185114.this,
                                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                            permissionRequestCode);
                                }
                            }
                        };
                        new AlertDialog.Builder(this)
                                .setMessage(alertMessage)
                                .setPositiveButton(android.R.string.ok, clickListener)
                                .setNegativeButton(android.R.string.cancel, clickListener)
                                .create()
                                .show();
                    } else {
                        ActivityCompat.requestPermissions(Gallery185114.this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                permissionRequestCode);
                    }
                } else {
                    setAsWallpaper(selectedIndex);
                }
            }
            break;
        }

        case 2: {
            break;
        }

        // Group 3 is the share entry.
        case 3: {
            if (shareEnabled) {
                Intent shareIntent = null;
                if ((shareIntent = prepareIntentForShare(selectedIndex)) != null) {
                    startActivity(shareIntent);
                }
            }
            break;
        }

// If the group wasn't recognized, leave it to default behavior
        default:
            return super.onContextItemSelected(item);

    }
    return true;
}

    /**
     * An empty array entry maps to "". The callers test for "" to skip that photo.
     */
    private String getPhotoPath(int position) {
        String[] photoNames = getResources().getStringArray(R.array.Gallery185114_photo_files);
        // This reads R.array.Gallery185114_photo_files, while the adapter counts and shows
        // R.array.Gallery185114_photo_index_files. Positions from the grid index both arrays, so
        // the two must line up entry for entry.
        if (!"".equals(photoNames[position])) {
            return "Gallery185114/gallery_0/" + photoNames[position];
        }
        return "";
    }

    private int pendingPosition;

    private void setAsWallpaper(int selectedIndex) {
        InputStream stream = null;

        if (!wallpaperEnabled)
            return;

        // From API 9, or when the helper prefers it, the photo goes through the system "set as"
        // chooser. Otherwise the asset is streamed straight to WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersSetAsIntent()) {
            launchSetAsIntent(selectedIndex);
        } else {
            String photoPath = getPhotoPath(selectedIndex);
            if (photoPath != "") {
                try {
                    // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast sees
                    // it and shows the success toast. It is lowered again on failure so no false
                    // success toast appears later.
                    wallpaperPending = true;
                    stream = getResources().getAssets().open(photoPath);
                    WallpaperManager wMgr = WallpaperManager.getInstance(this);
                    try {
                        wMgr.setStream(stream);
                    } finally {
                        stream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void launchSetAsIntent(final int selectedIndex) {
        if (!wallpaperEnabled) {
            return;
        }
        String photoPath = getPhotoPath(selectedIndex);
        if (photoPath != "") {
            Intent intentSetAs;
            Uri file;
                // Passing wallpaperEnabled as forWallpaper means the copy is always named "wallpaper"
                // plus a number when needed. This line is only reached while wallpaperEnabled is
                // true.
                file = saveImageToPictures(selectedIndex, wallpaperEnabled);
            if (file == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            // The chooser targets a MediaStore content uri rather than the raw file uri, and the
            // flags below grant the receiver access to it.
            Uri photoUri = findOrInsertMediaUri(this, new File(file.getPath()));
            if (photoUri != null) {
                intentSetAs = new Intent(Intent.ACTION_ATTACH_DATA);
                intentSetAs.setDataAndType(photoUri, "image/*");
                intentSetAs.putExtra("mimeType", "image/*");
                intentSetAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intentSetAs, getString(R.string.set_as_chooser_title));
                // The chooser is started with FLAG_ACTIVITY_NEW_TASK, so it opens in its own task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException ex1) {
                    // If no activity handles ACTION_ATTACH_DATA, the helper's alternative is tried
                    // first. After that the asset is written directly through WallpaperManager, as
                    // in the pre-API 9 path.
                    if (WallpaperHelper.hasFallbackHandler()) {
                        WallpaperHelper.handleMissingChooser(this);
                    } else {
                        try {
                            if (photoPath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream stream = getResources().getAssets().open(photoPath);
                                    WallpaperManager wMgr = WallpaperManager.getInstance(this);
                                    try {
                                        wMgr.setStream(stream);
                                    } finally {
                                        stream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ex2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ex3) {
                        }
                    }
                }
        }
    }
    }

// Prepare a sharing intent for the given position
    private Intent prepareIntentForShare(int position) {
        if (!shareEnabled) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            // The share uri is the provider authority followed by the asset path. The MIME type is
            // always image/jpeg, whatever the file's extension.
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("content://galdevia.quince.com.provider.FileAssetProvider/".concat(photoPath)));
            // Return the final intent
            return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

// Unregister the wallpaper receiver
@Override
    public void onDestroy() {
    super.onDestroy();
    // This pairs with the registerReceiver call in onCreate.
    unregisterReceiver(wallpaperReceiver);
}

@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
}

// This handles the user's response to a request for permission to save the new wallpaper file to 'Pictures'
@Override
    public void onRequestPermissionsResult(final int requestCode,
            final String[] permissions, final int[] grantResults) {
        // Request codes other than 2 belong to the base class.
        if (requestCode != 2) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } else {
        // An empty result array, as when the request is interrupted, counts as not granted. In
        // that case no wallpaper is set.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            setAsWallpaper(pendingPosition);
        }
     }
}

@Override
    public void onStop() {
    super.onStop();
}

    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageLoader imageCache = null;
        private final LayoutInflater inflater;

        private PhotoClickListener listener;

        //declare array for photo files list
        Resources resources;
        String[] photoFiles;
        int photoArrayId = R.array.Gallery185114_photo_index_files;
        private int itemSize;

        public PhotoAdapter(Context context, int dimension,
                PhotoClickListener onClickListener) {
            this.inflater = LayoutInflater.from(context);

// Get the image loader used for the thumbnails
            imageCache = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            // Set the size of list items to the computed dimension and set the click listener
            this.itemSize = dimension;
            this.listener = onClickListener;
        }

        public final int getItemCount() {
            return photoFiles.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                final int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    BitmapDrawable bitmapDrawable = null;
                    // The thumbnail path must match the prefix used in getPhotoPath.
                    String photoPath = "Gallery185114/gallery_0/" + photoFiles[position];
                    ImageLoadTask loadTask = new ImageLoadTask(photoHolder.thumbnail, photoPath);
                    // The view is tagged with the path it is waiting for. On a cache hit the
                    // drawable is set at once and the tag is cleared.
                    photoHolder.thumbnail.setTag(photoPath);
                    bitmapDrawable = imageCache.getDrawable(photoPath, loadTask);
                    if (bitmapDrawable != null) {
                        photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(itemView, itemSize, listener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
         View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int size, PhotoClickListener onClickListener) {
                super(view);
                this.listener = onClickListener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when it would have at least one entry.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                // Photo images are square, so just setLayoutParams to width and height
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.
                            LayoutParams(size, size);
                    thumbnail.setLayoutParams(lp);
                }
            }

            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the
                    // holder's position is being recomputed.
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int selPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The position is carried as the item id and the action as the group id.
                    // onContextItemSelected reads both back.
                    menu.add(1, selPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, selPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

// Custom implementation of BroadcastReceiver to display a toast when the wallpaper is
// changed after initiating the change from this app activity
private final class WallpaperReceiver extends BroadcastReceiver {

@Override
    public final void onReceive(final Context context, final Intent intent) {
    // The toast shows only for changes this activity started. Clearing the flag keeps it to one
    // toast per request.
    if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
    }
}
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//Register app to respond to the wallpaper changed intent, in order to display a message
        IntentFilter receiverIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver stays registered for the activity's whole lifetime and is removed in
        // onDestroy.
        registerReceiver(wallpaperReceiver, receiverIntentFilter);

        // -1 marks the spacing as not yet computed.
        if (gridSpacing == -1)
            gridSpacing = DisplayHelper.getGridSpacing(this);

        //Set the toolbar title
        setToolbarTitle(R.string.Gallery185114_activity_title);

//Find the RecyclerView
        recyclerView = findViewById(R.id.recycler);

// Size thumbnails from a third of the smaller screen side, then fit as many columns
// as the width needs and share the width evenly between them.
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side. For example, on a 1000x1600
            // display that gives min(333, 533) = 333.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division can leave a gap at the right edge. With 1000 / 333 that gives 3
            // columns, which is 1 short of filling the width.
            spanCount = display.getWidth() / itemSize;
            // When the exact ratio is larger (1000 / 333.0 ≈ 3.003 > 3), one more column is added
            // so the columns cover the whole width.
            if (spanCount < ((double) display.getWidth()) / itemSize) {
                spanCount = spanCount + 1;
            }
            // The width is shared evenly across the final columns, so 1000 / 4 gives 250 px
            // squares. On a 1080 wide screen the first guess of 360 already fits 3 columns exactly
            // and stays at 360.
            itemSize = display.getWidth() / spanCount;

// Set size of RecyclerView contents as a fixed value
        recyclerView.setHasFixedSize(true);

// Choose the layout manager for the configured layout type
        switch (layoutType) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, spanCount);
                break;
            default:
// Set the layout manager to a linear layout manager by default
                layoutManager = new LinearLayoutManager(this);
        }
        recyclerView.setLayoutManager(layoutManager);

// Pass context and item size to the adapter
            adapter = new PhotoAdapter(this, itemSize, this);

// Last, add item decoration information if needed
        if (layoutType == 1) {
            recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
        }
        recyclerView.setAdapter(adapter);
    }
// Load the banner ad
    LinearLayout contentAdLayout = findViewById(R.id.
            contentAdLayout);
    AdBanner.load(this, contentAdLayout);
}

@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
}

//Helper to load delayed ad banner
@Override
    public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    AdBanner.load(this, contentAdLayout);
}

@Override
    public void onPause() {
    super.onPause();
}

@Override
    public void onResume() {
    super.onResume();
}

@Override
    public void onStart() {
    super.onStart();
}
}
