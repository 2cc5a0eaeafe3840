/*
 * Reads the names in the Cut_Video folder on external storage once, when the screen is created,
 * and shows one row per name through FoldersAudioRecyclerAdapter; files added or removed later are
 * not picked up by this method.
 */
package pstr.maker.video.reverse.com.reversevideo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import pstr.maker.video.reverse.com.reversevideo.adapter.FoldersAudioRecyclerAdapter;

/**
 * Lists the videos saved in Cut_Video/.
 */
public class CutVideosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_videos);
        ArrayList<String> names = new ArrayList<>();
        // list() returns null when the folder does not exist or cannot be read, and the screen
        // then shows an empty list.
        String[] files = new File(Environment.getExternalStorageDirectory(), "Cut_Video").list();
        if (files != null) {
            names.addAll(Arrays.asList(files));
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvCutVideos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FoldersAudioRecyclerAdapter(names));
    }
}
