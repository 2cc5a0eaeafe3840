/*
 * Checks the cut-video list: setUp puts two empty files in Cut_Video before the activity starts,
 * because the folder is read only in onCreate, and each test then works on the rows the adapter
 * built. Rows are read and tapped through their child views, and each tap is followed by idling
 * the main looper so posted work has run before the assertions.
 */
package pstr.maker.video.reverse.com.reversevideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CutVideosActivityTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Cut_Video");
    private CutVideosActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        folder.mkdirs();
        new File(folder, "one.mp4").createNewFile();
        new File(folder, "two.mp4").createNewFile();
        activity = Robolectric.setupActivity(CutVideosActivity.class);
        list = (RecyclerView) activity.findViewById(R.id.rvCutVideos);
    }

    private String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.video_name)).getText().toString();
    }

    private void click(int row, int id) {
        list.getChildAt(row).findViewById(id).performClick();
        // Runs whatever the tap posted to the main thread, such as toasts or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEveryCutVideo() {
        assertEquals(2, list.getChildCount());
        String[] names = {name(0), name(1)};
        // File.list() gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(names);
        assertArrayEquals(new String[] {"one.mp4", "two.mp4"}, names);
    }

    @Test
    public void shareSendsTheFile() {
        click(1, R.id.share_button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The file is found by the name shown in that row, so the check holds whichever order the
        // rows take.
        assertEquals(Uri.fromFile(new File(folder, name(1))), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void playViewsTheFile() {
        click(0, R.id.play_video);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/mp4", intent.getType());
        assertEquals(Uri.fromFile(new File(folder, name(0))), intent.getData());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        String first = name(0);
        String second = name(1);
        View removed = list.getChildAt(0);
        click(0, R.id.delete_button);
        // A second tap on the detached row's button is expected to change nothing: the row count
        // and the remaining row checked below show that no other row was deleted.
        removed.findViewById(R.id.delete_button).performClick();
        assertFalse(new File(folder, first).exists());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(folder, first).getAbsolutePath()));
        assertEquals(1, list.getChildCount());
        assertEquals(second, name(0));
        // Tapping the row that moved up must show its own name, so its position follows the
        // removal.
        click(0, R.id.video_name);
        assertEquals(second, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnNameShowsIt() {
        click(1, R.id.video_name);
        assertEquals(name(1), ShadowToast.getTextOfLatestToast());
    }
}
