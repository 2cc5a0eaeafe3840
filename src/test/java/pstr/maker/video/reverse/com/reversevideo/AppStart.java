/*
 * Runs the real launcher against the in-memory media store: the provider is registered under the
 * "media" authority, each video is copied to external storage and indexed, MainActivity is
 * started, the main looper is pumped while thumbnails load, and the drawn window is written out.
 * MainActivityTest also uses addVideo to fill the same tables.
 */
package pstr.maker.video.reverse.com.reversevideo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here: puts the .mp4 files of the folder given as
 * -Dvideos (and a .jpg thumbnail of the same name beside one) on the device, opens MainActivity
 * and saves the screen as target/appstart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Inserts a media row for the video, and a thumbnail row for the jpg when it exists. */
    static void addVideo(File video, File jpg) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, video.getPath());
        // EXTERNAL_CONTENT_URI ends in "media", which MediaStoreProvider uses as its table name,
        // and the returned uri ends in the new row id.
        Uri row = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (jpg.exists()) {
            values = new ContentValues();
            // The thumbnail row points back to the video through that id.
            values.put(MediaStore.Video.Thumbnails.VIDEO_ID, row.getLastPathSegment());
            values.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MINI_KIND);
            values.put(MediaStore.Video.Thumbnails.DATA, jpg.getAbsolutePath());
            // The "external" thumbnails uri ends in "thumbnails", the provider's second table.
            resolver.insert(MediaStore.Video.Thumbnails.getContentUri("external"), values);
        }
    }

    @Test
    public void start() throws Exception {
        // Registered before the inserts and before MainActivity queries, so both reach the same
        // database.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Without -Dvideos, the folder named example in the working directory is read.
        for (File file : new File(System.getProperty("videos", "example")).listFiles()) {
            if (file.getName().endsWith(".mp4")) {
                File video = new File(Environment.getExternalStorageDirectory(), file.getName());
                Files.copy(file.toPath(), video.toPath());
                // For clip.mp4 the thumbnail looked for is clip.jpg beside the source file, not
                // beside the copy on external storage.
                addVideo(video, new File(file.getParentFile(), file.getName().replaceAll("\\.mp4$", ".jpg")));
            }
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // 25 rounds of 20 ms give thumbnails loaded off the main thread time to post their results
        // before the screen is drawn.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        // The window's laid-out size sets the bitmap size; NATIVE graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/appstart.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
        System.out.println("rows listed: " + ((ListView) activity.findViewById(R.id.lvVideos)).getCount());
    }
}
