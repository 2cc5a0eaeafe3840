/*
 * Binds media-store video rows from a cursor to list items, using each row's _ID and DATA columns.
 * Each bind queries the thumbnails table for that video id: a stored thumbnail is loaded
 * asynchronously through Universal Image Loader, and otherwise a frame is decoded from the video
 * file at once; both are shown with rounded corners. The row, a delete layout and a delete button
 * are tagged with the cursor position. Their click handlers share the adapter's cursor, so each
 * one first moves it back to the tagged position before reading the file path. Delete asks for
 * confirmation, deletes the file and rescans it; a row tap opens EditVideoActivity with the path.
 */
package pstr.maker.video.reverse.com.reversevideo.adapter;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import pstr.maker.video.reverse.com.reversevideo.EditVideoActivity;
import pstr.maker.video.reverse.com.reversevideo.R;

public final class VideoCursorAdapter extends ResourceCursorAdapter {

	/**
	 * This adapter's context, used for queries, dialogs and starting activities.
	 */
	Context ctx;

	/**
	 * Supplied by the caller and used as configured there; only displayImage is called on it.
	 */
	ImageLoader imageLoader;

	public VideoCursorAdapter(Context _context, int _layout, Cursor c,
							  ImageLoader _imageLoader) {
		super(_context, _layout, c);
		ctx = _context;
		imageLoader = _imageLoader;
	}

	/**
	 * Crops to a square of the shorter side from the top-left corner, then rounds the corners.
	 * Example: a 320x240 bitmap gives a 240x240 result with radius 10 px.
	 */
	public static Bitmap getRoundedBitmap(Bitmap _bitmap, final int _cornerPixels) {
		int width = _bitmap.getWidth();
		int height = _bitmap.getHeight();
		// The shorter side; for 320x240 this is 240.
		int diameter = width > height ? height : width;
		Bitmap output = Bitmap.createBitmap(diameter, diameter,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, diameter, diameter);
		final RectF rectF = new RectF(rect);
		final float roundPx = _cornerPixels;
		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas so everything outside the rounded shape stays
		// clear.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The same rect is used as source and destination, so the top-left square is copied
		// unscaled.
		canvas.drawBitmap(_bitmap, rect, rect, paint);
		return output;
	}

	private String getString(Cursor _cursor, String _key) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the column is missing from
		// the cursor.
		return _cursor.getString(_cursor.getColumnIndexOrThrow(_key));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bindView(View _view, Context _context, Cursor _cursor) {
		final ImageView imageView = (ImageView) _view
				.findViewById(R.id.ivVideoThumb);
		TextView title = (TextView) _view.findViewById(R.id.tvVideoTitle);
		ContentResolver crThumb = ctx.getContentResolver();
		Uri uri = MediaStore.Video.Thumbnails.getContentUri("external");
		String[] projection = { MediaStore.Video.Thumbnails.VIDEO_ID,
				MediaStore.Video.Thumbnails._ID,
				MediaStore.Video.Thumbnails.KIND,
				MediaStore.Video.Thumbnails.DATA };
		String selection = MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";
		// The numeric id becomes the string selection argument, for example 42 becomes "42".
		String videoid = _cursor.getInt(_cursor
				.getColumnIndex(MediaStore.Video.Media._ID))
				+ "";
		String[] selectionArgs = { videoid };

		// Closed once the bind has read it; a null result from the query would throw on getCount.
		@SuppressWarnings("deprecation")
		Cursor thumbCursor = crThumb.query(uri, projection, selection,
				selectionArgs, null);
		// When several thumbnails match the video id, only the first row is used.
		if (thumbCursor.getCount() > 0) {
			thumbCursor.moveToFirst(); 
			imageLoader.displayImage(Uri
					.parse(
							"file://"
									+ thumbCursor.getString(thumbCursor
									.getColumnIndex(MediaStore.Video.Thumbnails.DATA)))
					.toString(), imageView,
					new DisplayImageOptions.Builder()
							.showStubImage(R.color.trans)
							.showImageForEmptyUri(R.color.trans)
							.cacheInMemory().cacheOnDisc()
							.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
							.bitmapConfig(Bitmap.Config.ARGB_8888)
							.delayBeforeLoading(100)
							.displayer(new SimpleBitmapDisplayer()).build(),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The loader has already shown the plain bitmap; this replaces it with
							// a copy rounded at 10 px.
							if (loadedImage != null) {
								imageView.setImageBitmap(getRoundedBitmap(loadedImage, 10));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

		} else {
			// No stored thumbnail: generate one from the video file
			Bitmap bit_Thumbnails=ThumbnailUtils.createVideoThumbnail(getString(_cursor, MediaStore.Video.Media.DATA),MediaStore.Images.Thumbnails.MINI_KIND);
			// Decoded synchronously on the UI thread; on null the row shows the placeholder again.
			if (bit_Thumbnails != null) {
				imageView.setImageBitmap(getRoundedBitmap(bit_Thumbnails, 10));
			} else {
				imageView.setImageResource(R.color.thumb);
			}

		}
		thumbCursor.close();
		// Tags hold the cursor position as an Integer; the click handlers read it back through
		// toString and parseInt.
		_view.setTag(_cursor.getPosition());
		LinearLayout llDelete = (LinearLayout) _view.findViewById(R.id.llDelete);
		llDelete.setTag(_cursor.getPosition());
		// The delete layout is hidden on every bind, though its click handler is still set.
		llDelete.setVisibility(View.GONE);
		// The cursor is shared by all rows and moved by later binds, so the handler repositions it
		// from the tag before reading.
		final Cursor deleteCursor = _cursor;
		llDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							deleteCursor.moveToPosition(Integer.parseInt(view.getTag().toString()));
							// The path is read from the row named by the tag, after the cursor was
							// moved there above.
							File objFile = new File(getString(deleteCursor,
									MediaStore.Video.Media.DATA));
							if (objFile.exists()) {
								// The scan runs whenever the file existed, whatever delete
								// returned.
								objFile.delete();
								// Update the media store
								MediaScannerConnection.scanFile(ctx,
										new String[]{objFile.getAbsolutePath()},
										null, null);
							}
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						ctx);
				builder.setMessage("Are you sure?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
			}
		});
		
		Button button = (Button) _view.findViewById(R.id.btnDelete);
		// The button's tag, not the row's, supplies the position read in its handler.
		button.setTag(_cursor.getPosition());
		final Cursor buttonCursor = _cursor;
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							buttonCursor.moveToPosition(Integer.parseInt(view.getTag().toString()));
							File objFile = new File(getString(buttonCursor,
									MediaStore.Video.Media.DATA));
							// The scan and the toast happen only when the file existed and delete
							// returned true; when the file is missing, delete is not called at
							// all.
							if (objFile.exists() && objFile.delete()) {
								// Update the media store
								MediaScannerConnection.scanFile(ctx,
										new String[]{objFile.getAbsolutePath()},
										null, null);
								Toast.makeText(ctx, "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
			
							}
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						ctx);
				builder.setMessage("Are you sure?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
			}
		});

		final Cursor itemCursor = _cursor;
		_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Moves the shared cursor to the tapped row before reading its path; the started
				// activity gets the path as videopath and fromList set to true.
				itemCursor.moveToPosition(Integer.parseInt(view.getTag().toString()));
				String videoPath = getString(itemCursor, MediaStore.Video.Media.DATA);
				Intent intent = new Intent(ctx, EditVideoActivity.class);
				intent.putExtra("videopath", videoPath);
				intent.putExtra("fromList", true);
				ctx.startActivity(intent);
			}
		});
	}
}
