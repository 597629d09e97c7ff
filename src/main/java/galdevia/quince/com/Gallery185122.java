/*
 * Shows the photos bundled as app assets in a grid of square thumbnails, and lets the user open a
 * photo, set it as wallpaper or share it. The adapter gets this activity as its click listener, so
 * a tap reaches onPhotoSelected and a long-press builds a context menu that onContextItemSelected
 * handles. For wallpaper, the chosen position is kept in pendingPosition while storage permission
 * is requested, and onRequestPermissionsResult resumes from there. setWallpaper then either
 * streams the asset straight to WallpaperManager or copies it to public storage and offers a Set
 * As chooser. The wallpaperPending flag is shared with the broadcast receiver, which shows a
 * success toast once the system reports the change.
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

public class Gallery185122 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Computed once when the class loads; the nested holder also reads it to decide which context
	 * menu entries exist.
	 */
	private static boolean wallpaperSupported = !DeviceCheck.isWallpaperUnsupported();
	private static boolean shareEnabled = true;
	private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();
	/**
	 * -1 means not yet resolved; onCreate fills it in only while it still holds that value.
	 */
	int accentColor = -1;
	/**
	 * Set to 2 before a permission request so onRequestPermissionsResult can match it in its case
	 * 2.
	 */
	int pendingRequestCode;
	private int lastPosition = -1;
	/**
	 * Set true just before a direct WallpaperManager write and cleared on IOException or by the
	 * receiver after it shows the success toast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Carries the long-pressed adapter position across the asynchronous permission request.
	 */
	private int pendingPosition;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int columnWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing; 0 or any other value gives a single-column list.
	 */
	private int layoutMode = 1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	ThumbnailAdapter adapter;

	/**
	 * Looks for a MediaStore image row whose _data column equals the file's absolute path and
	 * returns its content URI with the id appended. If there is no row but the file exists, it
	 * inserts a row holding only the path and returns the new URI; a missing file gives null.
	 */
	private static Uri getMediaUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{"_id"}, "_data=? ",
				new String[]{filePath}, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
		}
		if (cursor != null)
			cursor.close();
		if (imageFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			return null;
		}
	}

	private static String uniqueFileName(String parent, String name, String extension) {
		String ret = name + extension;
		File dest = new File(parent, ret);

		// file belonging to ret already exists
		for (int i = 1; dest.exists(); i++) {
			ret = name + i + extension;
			dest = new File(parent, ret);
		}

		return "file://" + parent + File.separator + ret;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Failures are printed and rethrown, and the
	 * finally block closes the input and then the output.
	 */
	private static void copyAsset(AssetFileDescriptor assetFD, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(assetFD.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			int len;
			byte[] buffer = new byte[8192];

			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();

				if (out != null)
					out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Maps an index in the photo_files array to an asset path under Gallery185122/gallery_2/. An
	 * empty entry gives "", which every caller treats as no photo. An index outside the array
	 * throws.
	 */
	private String getPhotoPath(int idx) {
		String[] photos = getResources().getStringArray(
				R.array.Gallery185122_photo_files);
		if (!"".equals(photos[idx]))
			return "Gallery185122/gallery_2/" + photos[idx];
		else return "";
	}

	private void setWallpaper(int idx) {
		if (!wallpaperSupported)
			return;

		// The direct WallpaperManager write is used only below Gingerbread and when
		// WallpaperHelper does not prefer the intent; every other case goes through launchSetAs.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
				&& !WallpaperHelper.prefersSetAsIntent()) {
			String assetPath = getPhotoPath(idx);
			if (assetPath != "") {
				try {
					// Raised before setStream so that the WALLPAPER_CHANGED broadcast this write
					// causes finds the flag set.
					wallpaperPending = true;
					final InputStream istr = this.getResources()
							.getAssets().open(assetPath);
					WallpaperManager wpm = WallpaperManager
							.getInstance(this);
					try {
						wpm.setStream(istr);
					} finally {
						// Closed in finally so the asset stream is released even if setStream
						// throws.
						istr.close();
					}

					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this,
							R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG).show();
				}
			}
		} else
			launchSetAs(idx);

	}

	/**
	 * Copies the asset to public storage, resolves a MediaStore content URI for the copy and
	 * offers it to any app that accepts ACTION_ATTACH_DATA for images.
	 */
	private void launchSetAs(int idx) {
		if (!wallpaperSupported)
			return;

		String assetPath = getPhotoPath(idx);
		if (assetPath != "") {
			Uri pathURI = saveImage(idx, wallpaperSupported);
			if (pathURI == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper,
						Toast.LENGTH_LONG).show();
				return;
			}

			Uri imageURI = getMediaUri(this, new File(pathURI.getPath()));
			if (imageURI == null)
				return;

			Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
			setAs.setDataAndType(imageURI, "image/*");

			setAs.putExtra("mimeType", "image/*");

			// Lets the chosen app read and write the content URI without holding its own storage
			// permission.
			setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			getActivityTitleForAnalytics();

			try {
				startActivity(chooser);
			} catch (ActivityNotFoundException ex) {
				if (WallpaperHelper.hasFallbackHandler()) {
					WallpaperHelper.handleMissingChooser(this);
					return;
				}
				try {
					String assetPathLocal = getPhotoPath(idx);
					if (assetPathLocal != "") {
						try {
							wallpaperPending = true;
							final InputStream istr = this.getResources()
									.getAssets().open(assetPathLocal);
							WallpaperManager wpm = WallpaperManager
									.getInstance(this);
							try {
								wpm.setStream(istr);
							} finally {
								istr.close();
							}

							getActivityTitleForAnalytics();
						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this,
									R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();
						}
					}
				} catch (NullPointerException e) {
					// We just want to avoid a crash in case it happens, there is
					// no need to do anything here
				}
			}
		}
	}

	@Override
	public final void onPhotoSelected(int position) {
		try {
			final Class<?> activityClass = Class.forName("galdevia.quince.com.Gallery185122_Content");

			Intent viewIntent = new Intent(this, activityClass);
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			viewIntent.putExtra("index_position", position);
			ActivityLauncher.start(this, viewIntent);
		} catch (ClassNotFoundException e) {
			// We just want to avoid a crash in case it happens, there is no need
			// to do anything here
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery185122_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return navHelper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position, because onCreateContextMenu passes pos as the
		// id, and the group id picks the action. An unbound holder yields NO_POSITION, which goes
		// to the superclass.
		int index = item.getItemId();
		if (index == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);

		switch (item.getGroupId()) {

			case 1:

				if (!wallpaperSupported)
					break;

				// Both values are stored before the permission check so the grant callback can
				// finish the job for the same photo.
				pendingRequestCode = 2;
				pendingPosition = index;

				if (ContextCompat.checkSelfPermission(
						this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED) {
					// When a rationale is due, a dialog explains it. Only its positive button goes
					// on to request the permission, and true is returned at once because the rest
					// happens asynchronously.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String resRationale = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener =
								new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(
														Gallery185122.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														pendingRequestCode);
												return;
											default:
										}
									}
								};

						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
								.setMessage(resRationale)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener);
						dialogBuilder.create().show();
						return true;
					} else {
						// Without a rationale the permission is requested straight away; the
						// wallpaper is then set only from onRequestPermissionsResult, if access is
						// granted.
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								pendingRequestCode);
						break;
					}
				}

				// Reached only when write permission was already held.
				setWallpaper(pendingPosition);

				break;

			case 2:
				break;
			case 3:
				if (!shareEnabled)
					break;

				Intent shareIntent = shareEnabled ? sharePhotoIntent(index)
						: null;
				if (shareIntent != null)
					startActivity(shareIntent);

				break;
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	private Intent sharePhotoIntent(int position) {
		if (!shareEnabled)
			return null;

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("image/jpeg");
		String photo = getPhotoPath(position);
		if (photo != "") {

			sendIntent
					.putExtra(
							Intent.EXTRA_STREAM,
							Uri.parse("content://galdevia.quince.com.provider.FileAssetProvider/"
									+ photo));
			return Intent.createChooser(sendIntent,
					getString(R.string.share_using));
		} else return null;
	}

	private Uri saveImage(int position, boolean forWallpaper) {
		String assetPath = getPhotoPath(position);
		if (assetPath == "")
			return null;
		Uri assetFileUri = Uri.parse(assetPath);
		if (assetFileUri == null)
			return null;

		String fileName = assetFileUri.getLastPathSegment();
		// The extension keeps its dot, so sunset.png gives .png.
		String extension = fileName.substring(fileName.lastIndexOf("."));

		// For wallpaper only the base name is replaced: sunset.png becomes wallpaper.png, and
		// uniqueFileName may turn that into wallpaper1.png.
		if (forWallpaper) {
			if (fileName == null || "".equals(fileName)) {
				fileName = "wallpaper";
				extension = ".jpg";
			} else {
				extension = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				extension = ".jpg";
			}
		}

		File outputDir;

		// From Froyo on, the public Pictures directory API is used; older releases build the same
		// location from the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Feliz 15 a\u00f1os");
		} else {
			outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Feliz 15 a\u00f1os");
		}

		// Creates the folder and any missing parents the first time an image is saved.
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}

		String displayFilePath = outputDir.getAbsolutePath();
		if (displayFilePath != null) {
			displayFilePath = uniqueFileName(displayFilePath,
					fileName, extension);
		}

		Uri displayFileUri = displayFilePath != null ? Uri
				.parse(displayFilePath) : null;
		File displayFile = displayFileUri != null ? new File(
				displayFileUri.getPath()) : null;

		if (displayFile != null) {
			try {
				copyAsset(getResources().getAssets().openFd(assetPath),
						displayFile);
				// The scan broadcast lets gallery apps and the MediaStore see the new file.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						displayFileUri));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return displayFileUri;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final IntentFilter changeFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, changeFilter);

		if (accentColor == -1) {
			accentColor = DisplayHelper.getAccentColor(this);
		}

		setToolbarTitle(R.string.Gallery185122_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();


			// Thumbnails start at a third of the shorter screen side, and the span is rounded up
			// so the columns fill the width. For a 1000x1920 screen: min(333,640)=333, 1000/333=3,
			// 3 < 3.003 so the span becomes 4, and the width becomes 1000/4=250.
			columnWidth = Math.min(defaultDisplay.getWidth() / 3,
					defaultDisplay.getHeight() / 3);

			spanCount = defaultDisplay.getWidth() / columnWidth;
			if (spanCount < defaultDisplay.getWidth() / (double) columnWidth) {
				++spanCount;
			}
			// Recomputed so that spanCount equal columns exactly cover the display width.
			columnWidth = defaultDisplay.getWidth() / spanCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// The activity is passed as the PhotoClickListener so that holder taps end up in
			// onPhotoSelected.
			adapter = new ThumbnailAdapter(this, columnWidth, this);

			if (layoutMode == 1) {
				// Spacing is added only in grid mode, where cells sit side by side.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);

		}

		// The banner goes into contentAdLayout; onDelayedAdLoad repeats the same load later.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(wallpaperReceiver);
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
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pendingPosition);
				}
				break;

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

	/**
	 * Ignores wallpaper changes unless wallpaperPending was raised by a write from this activity,
	 * and shows at most one toast for each raised flag.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Draws from photo_index_files, a different array from the photo_files array the activity uses
	 * for full images, and creates one item per entry.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		int photoArrayId = R.array.Gallery185122_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private int thumbSize;
		private ImageLoader imageLoader = null;
		private PhotoClickListener listener;


		public ThumbnailAdapter(Context context, int tSize, PhotoClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			thumbSize = tSize;
			listener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
			ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
			if (holder == null || holder.thumbnail == null)
				return;
			// Tags the view with the asset URL it is waiting for. If the loader returns a cached
			// drawable right away, that drawable is shown and the tag is cleared.
			String url = "Gallery185122/gallery_2/" + photoFiles[pos];
			ImageLoadTask task = new ImageLoadTask(holder.thumbnail, url);
			holder.thumbnail.setTag(url);
			BitmapDrawable result = imageLoader.getDrawable(url, task);
			if (result != null) {
				holder.thumbnail.setImageDrawable(result);
				holder.thumbnail.setTag(null);
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbSize, listener);
		}

		/**
		 * Forces every thumbnail to a thumbSize by thumbSize square through LinearLayout params.
		 */
		public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener listener) {
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				// The context menu listener is attached only when at least one of wallpaper or
				// share is available.
				if (wallpaperSupported || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView
						.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// The position may be NO_POSITION while a layout is pending; it is passed on
					// unchanged.
					int position = getAdapterPosition();
					clickListener.onPhotoSelected(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// pos becomes the menu item id, which onContextItemSelected reads back as the
				// photo index. Group 1 means wallpaper and group 3 means share.
				int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperSupported)
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
			}
		}
	}
}
