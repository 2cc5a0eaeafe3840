/*
 * Queries every row of the external video media table and shows the rows through
 * VideoCursorAdapter, which gets the Universal Image Loader singleton for thumbnails; the cut
 * videos button opens CutVideosActivity. The cursor is handed to the adapter and not closed here.
 */
package pstr.maker.video.reverse.com.reversevideo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import pstr.maker.video.reverse.com.reversevideo.adapter.VideoCursorAdapter;

/**
 * The launcher: lists the device's videos and opens the cut videos screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The singleton must be initialised before the adapter receives it two lines below.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        ListView listView = (ListView) findViewById(R.id.lvVideos);
        listView.setAdapter(new VideoCursorAdapter(this, R.layout.list_item_media, cursor, ImageLoader.getInstance()));
        findViewById(R.id.btnCutVideos).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, CutVideosActivity.class));
    }
}
