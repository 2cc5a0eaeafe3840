/*
 * Tests the launcher list against a MediaStoreProvider subclass that records each cursor it
 * returns. setUp inserts a.mp4 with a stored JPEG thumbnail row and b.mp4 with none, for which
 * ShadowMediaMetadataRetriever gets a size, a duration and one red frame. Thumbnails load off the
 * main thread, so thumbnail() polls until a row's image is a bitmap. The tests check thumbnail
 * shape and pixels, cursor closing, the delete confirmation and the started intents.
 */
package pstr.maker.video.reverse.com.reversevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * NATIVE graphics makes bitmaps hold real pixels, which the alpha and colour checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private File withThumbnail;
    private File withoutThumbnail;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // cursors is static and would otherwise still hold cursors from earlier tests.
        Tracking.cursors.clear();
        // Registered under "media" before the activity starts, so MainActivity's query and
        // AppStart.addVideo both go through Tracking.
        Robolectric.setupContentProvider(Tracking.class, "media");
        withThumbnail = new File(Environment.getExternalStorageDirectory(), "a.mp4");
        withoutThumbnail = new File(Environment.getExternalStorageDirectory(), "b.mp4");
        withThumbnail.createNewFile();
        withoutThumbnail.createNewFile();
        File jpg = new File(Environment.getExternalStorageDirectory(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // A blank 320 by 240 JPEG that the test expects back as a 240 by 240 rounded
            // thumbnail.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppStart.addVideo(withThumbnail, jpg);
        // A relative path that does not exist, so b.mp4 gets no thumbnail row.
        AppStart.addVideo(withoutThumbnail, new File("b.jpg"));
        DataSource source = DataSource.toDataSource(withoutThumbnail.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "200");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "100");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bitmap frame = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The red frame sits at 1,000,000 µs, one second into the 2000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(source, 1000000, frame);
        activity = Robolectric.setupActivity(MainActivity.class);
        list = (ListView) activity.findViewById(R.id.lvVideos);
    }

    public static class Tracking extends MediaStoreProvider {
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    @After
    public void tearDown() {
        // MainActivity.onCreate initialises the loader singleton in each test; destroying it here
        // lets the next test's init take effect.
        ImageLoader.getInstance().destroy();
    }

    private Bitmap thumbnail(int row) throws Exception {
        ImageView view = (ImageView) list.getChildAt(row).findViewById(R.id.ivVideoThumb);
        // Up to 100 rounds of 20 ms, about two seconds, pumping the main looper each time so the
        // loader's result can be delivered.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void listsVideosWithRoundedThumbnails() throws Exception {
        assertEquals(2, list.getCount());
        Bitmap stored = thumbnail(0);
        assertEquals(240, stored.getWidth());
        assertEquals(240, stored.getHeight());
        // >>> 24 keeps the alpha byte: a transparent corner and an opaque centre show the
        // rounding.
        assertEquals(0, stored.getPixel(0, 0) >>> 24);
        assertEquals(255, stored.getPixel(120, 120) >>> 24);
        Bitmap made = thumbnail(1);
        // The 200 by 100 frame is expected as a 100-pixel-wide rounded image that is still red at
        // its centre.
        assertEquals(100, made.getWidth());
        assertEquals(0, made.getPixel(0, 0) >>> 24);
        assertEquals(Color.RED, made.getPixel(50, 50));
        int open = 0;
        for (Cursor cursor : Tracking.cursors) {
            open += cursor.isClosed() ? 0 : 1;
        }
        // Exactly one cursor, the one backing the list, may stay open; every other query must have
        // closed its cursor.
        assertEquals(1, open);
    }

    @Test
    public void deleteRemovesTheFileOnYesOnly() {
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's Yes button before the file, the scan and the toast
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(withThumbnail.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(withThumbnail.getAbsolutePath()));
        assertEquals("Video Deleted Successfully", ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withoutThumbnail.exists());
    }

    @Test
    public void tapOnRowOpensTheEditor() {
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(withoutThumbnail.getPath(), intent.getStringExtra("videopath"));
        assertTrue(intent.getBooleanExtra("fromList", false));
    }

    @Test
    public void cutVideosButtonOpensTheList() {
        activity.findViewById(R.id.btnCutVideos).performClick();
        assertEquals(CutVideosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
