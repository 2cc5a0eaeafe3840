/*
 * Drives EditVideoActivity through its three buttons: markAndCut seeks the VideoView to each mark
 * before pressing Start or End, so the marks are those positions, then presses Cut. The extractor
 * is fed through ShadowMediaExtractor, so whether a track is registered for the input path decides
 * whether the cut succeeds.
 */
package pstr.maker.video.reverse.com.reversevideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {
    /**
     * Registered as the track's sample data and expected back, byte for byte, in the output file.
     */
    private final byte[] samples = {1, 2, 3, 4, 5, 6, 7, 8};
    private File input;
    private File cutFolder;
    private EditVideoActivity activity;

    @Before
    public void setUp() {
        // No file is written at this path; only a track registered with ShadowMediaExtractor makes
        // it readable.
        input = new File(Environment.getExternalStorageDirectory(), "in.mp4");
        cutFolder = new File(Environment.getExternalStorageDirectory(), "Cut_Video");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class)
                .putExtra("videopath", input.getPath())
                .putExtra("fromList", true);
        activity = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
    }

    private void markAndCut(int startMs, int endMs) {
        VideoView videoView = (VideoView) activity.findViewById(R.id.videoView);
        videoView.seekTo(startMs);
        activity.findViewById(R.id.btnStart).performClick();
        videoView.seekTo(endMs);
        activity.findViewById(R.id.btnEnd).performClick();
        activity.findViewById(R.id.btnCut).performClick();
    }

    @Test
    public void cutCopiesTheSamplesIntoCutVideo() throws Exception {
        // One 320 by 240 AVC track is registered under the input path so cut() can read it.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.getPath()),
                MediaFormat.createVideoFormat("video/avc", 320, 240), samples);
        markAndCut(1000, 3000);
        File[] files = cutFolder.listFiles();
        assertEquals(1, files.length);
        // The single output file is expected to hold just those sample bytes.
        assertArrayEquals(samples, Files.readAllBytes(files[0].toPath()));
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());
        assertEquals(CutVideosActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endBeforeStartWritesNothing() {
        markAndCut(3000, 1000);
        assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());
        // The check fails before mkdirs, so the folder is never created.
        assertFalse(cutFolder.exists());
    }

    @Test
    public void unreadableVideoShowsAMessage() {
        markAndCut(1000, 3000);
        assertEquals("Could not cut the video", ShadowToast.getTextOfLatestToast());
        // The folder was made before the cut failed, but the partial file was deleted, which
        // leaves it empty.
        assertEquals(0, cutFolder.listFiles().length);
    }
}
