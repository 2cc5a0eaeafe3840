/*
 * Plays the video named by the launching intent's "videopath" extra and lets the user mark a start
 * and an end by pressing buttons while it plays; each mark is the player's current position in
 * milliseconds, kept in a VideoPlayerState. Pressing Cut checks the marks, copies the marked range
 * into a new MP4 under Cut_Video on external storage and opens the list of cut videos. If the copy
 * throws, the partial file is deleted and a message is shown instead.
 */
package pstr.maker.video.reverse.com.reversevideo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.nio.ByteBuffer;

import pstr.maker.video.reverse.com.reversevideo.util.VideoPlayerState;

/**
 * Plays a video, marks a start and an end on it and cuts that range into Cut_Video/.
 */
public class EditVideoActivity extends Activity implements View.OnClickListener {

    VideoView videoView;
    VideoPlayerState videoPlayerState = new VideoPlayerState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        // The state holds the path so cut() later reads the same file the player shows.
        videoPlayerState.setFilename(getIntent().getStringExtra("videopath"));
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoPath(videoPlayerState.getFilename());
        videoView.start();
        findViewById(R.id.btnStart).setOnClickListener(this);
        findViewById(R.id.btnEnd).setOnClickListener(this);
        findViewById(R.id.btnCut).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnStart) {
            videoPlayerState.setStart(videoView.getCurrentPosition());
        } else if (v.getId() == R.id.btnEnd) {
            videoPlayerState.setStop(videoView.getCurrentPosition());
        } else if (v.getId() == R.id.btnCut) {
            // Checked before the folder is made, so invalid marks write nothing to storage.
            if (!videoPlayerState.isValid()) {
                Toast.makeText(this, "The end must come after the start", Toast.LENGTH_SHORT).show();
                return;
            }
            File folder = new File(Environment.getExternalStorageDirectory(), "Cut_Video");
            folder.mkdirs();
            // The millisecond timestamp in the name keeps successive cuts from overwriting each
            // other.
            File output = new File(folder, "cut_" + System.currentTimeMillis() + ".mp4");
            try {
                cut(output);
            } catch (Exception e) {
                // Any exception from cut(), including a failed read of the source, removes the
                // partly written output before the message is shown.
                output.delete();
                Toast.makeText(this, "Could not cut the video", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, "Video saved", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, CutVideosActivity.class));
        }
    }

    /**
     * Copies the samples of every track from start to stop into output, without re-encoding.
     */
    private void cut(File output) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(videoPlayerState.getFilename());
            muxer = new MediaMuxer(output.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[extractor.getTrackCount()];
            // Every track is selected and added to the muxer, and tracks[i] holds the muxer index
            // for extractor track i, used when each sample is written; all tracks must be added
            // before muxer.start().
            for (int i = 0; i < tracks.length; i++) {
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            muxer.start();
            // Marks are milliseconds and the extractor works in microseconds: a start of 1000 and
            // a stop of 3000 become 1,000,000 and 3,000,000.
            long stopUs = videoPlayerState.getStop() * 1000L;
            // Seeking to the previous sync sample starts the copy on a keyframe, so the output may
            // begin somewhat before the marked start.
            extractor.seekTo(videoPlayerState.getStart() * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // firstUs is subtracted from every sample time below, so the output's first sample is
            // at time 0.
            long firstUs = extractor.getSampleTime();
            // Each sample must fit in this 1 MiB buffer.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                buffer.clear();
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size means the input is exhausted; the loop also ends at the first
                // sample of any track whose time is past the stop mark.
                if (info.size < 0 || extractor.getSampleTime() > stopUs) {
                    break;
                }
                // A sample of another track that lies before firstUs is clamped to 0 rather than
                // given a negative time.
                info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - firstUs);
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // Reached only when the copy finished; on an exception it is skipped and onClick
            // deletes the output.
            muxer.stop();
        } finally {
            // Both objects are released whether the copy succeeded or threw.
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
