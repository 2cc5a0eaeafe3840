/*
 * Shows video file names from a list as RecyclerView rows, resolving each name against one fixed
 * folder on external storage. onBindViewHolder decodes a thumbnail, sets the name and installs a
 * ClickListener on the holder. The holder forwards taps on its share, delete, play and name views
 * with the adapter position read at tap time, and the adapter branches on the view id. Delete
 * removes the file, drops the name from the list, notifies the RecyclerView and asks the media
 * scanner to rescan the path. The constructor keeps the caller's list reference, so removals here
 * also change that list.
 */
package pstr.maker.video.reverse.com.reversevideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import pstr.maker.video.reverse.com.reversevideo.R;
import pstr.maker.video.reverse.com.reversevideo.util.CommonMethods;

public class FoldersAudioRecyclerAdapter extends RecyclerView.Adapter<FoldersAudioRecyclerAdapter.FoldersAudioViewHolder> {
    /**
     * Names relative to FILE_PATH; an index here is the adapter position, so the list may only
     * shrink through removeItem, which also notifies the RecyclerView.
     */
    private ArrayList<String> VideoValues = new ArrayList<>();

    String MIME_TYPE = "video/mp4";
    /**
     * Computed once per adapter instance; every name is appended directly to this directory path,
     * so names must not start with a slash.
     */
    String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cut_Video/";

    public FoldersAudioRecyclerAdapter(ArrayList<String> videoValues) {
        VideoValues = videoValues;
    }

    @Override
    public FoldersAudioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_video, viewGroup, false);
        return new FoldersAudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FoldersAudioViewHolder foldersAudioViewHolder, final int i) {


        // Runs on the UI thread for every bind; the thumbnail is decoded from the file each time
        // and is not cached. On null the row shows the placeholder again.
        final Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(FILE_PATH +VideoValues.get(i),MediaStore.Images.Thumbnails.MINI_KIND);

        if (bmThumbnail != null) {
            foldersAudioViewHolder.video_thumbnail.setImageBitmap(bmThumbnail);
        } else {
            foldersAudioViewHolder.video_thumbnail.setImageResource(R.color.thumb);
        }
        foldersAudioViewHolder.videonameLBL.setText(VideoValues.get(i));

        // A fresh listener replaces the one from the holder's previous row on each bind; it
        // indexes with the position passed at tap time, not the bound i, so it still finds the
        // right name after earlier rows were removed.
        foldersAudioViewHolder.setClickListener(new FoldersAudioViewHolder.ClickListener() {
            @Override
            public void onClick(View v, int position, boolean isLongClick) {
                if (v.getId() == R.id.share_button) {
                    if (!isLongClick) {
                        String videoFilePath = FILE_PATH + VideoValues.get(position);
                        File newFile = new File(videoFilePath);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("video/*");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Title");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
                        foldersAudioViewHolder.context.startActivity(Intent.createChooser(sharingIntent, "share:"));
                    }
                } else if (v.getId() == R.id.delete_button) {
                    if (!isLongClick) {
                        deleteVideo(position, foldersAudioViewHolder.context);
                    }
                }
                else if (v.getId() == R.id.play_video) {
                    if (!isLongClick) {
                        String videoFilePath = FILE_PATH + VideoValues.get(position);
                        File newFile = new File(videoFilePath);
                        // The data set here is replaced by the setDataAndType call below, so only
                        // the type and file URI given there take effect.
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(videoFilePath));
                        // The MIME type is fixed as mp4 for every entry, whatever the file's
                        // extension.
                        intent.setDataAndType(Uri.fromFile(newFile), MIME_TYPE);
                        foldersAudioViewHolder.context.startActivity(intent);
                    }
                }

                else if (v.getId() == R.id.video_name) {
                    if (!isLongClick) {
                        Toast.makeText(foldersAudioViewHolder.context, VideoValues.get(position), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the list size, so it drops by one after each removeItem.
        return VideoValues.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches the row's subviews, registers itself as the click listener of four of them, and
     * forwards each tap to clickListener with the current adapter position. clickListener must be
     * set before any tap reaches the holder, which onBindViewHolder ensures.
     */
    public static class FoldersAudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // getAdapterPosition is NO_POSITION (-1) while a removal animates; such clicks are
            // dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onClick(v, getAdapterPosition(), true);
            }
            return true;
        }


        public interface ClickListener {
            public void onClick(View v, int position, boolean isLongClick);
        }

        public ClickListener clickListener;
        ImageView shareButton;
        ImageView deleteButton;

        TextView videonameLBL;

        ImageView videoplay;

        /**
         * The context of this holder's row view.
         */
        public Context context;
        ImageView video_thumbnail;

        FoldersAudioViewHolder(View itemView) {
            super(itemView);

            // getting reference
            shareButton = (ImageView) itemView.findViewById(R.id.share_button);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_button);
            videonameLBL = (TextView) itemView.findViewById(R.id.video_name);
            video_thumbnail = (ImageView) itemView.findViewById(R.id.video_photo);
            videoplay = (ImageView) itemView.findViewById(R.id.play_video);
            // The row view's context is used to start the share chooser, the player and toasts.
            context = itemView.getContext();


            shareButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            videonameLBL.setOnClickListener(this);
            videoplay.setOnClickListener(this);
        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so a tap on a row that moved after binding still
            // reports its current index.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onClick(v, getAdapterPosition(), false);
            }
        }
    }

    /**
     * Builds the path from the name at position, hands the file to CommonMethods.deleteFile,
     * removes the row, shows a toast and asks the media scanner to rescan the path; the scan
     * callback does nothing.
     */
    public void deleteVideo(int position, Context context) {
        Log.d("krishna","deleteVideo "+FILE_PATH +VideoValues.get(position));
        File targetLocationFolder = new File(FILE_PATH +VideoValues.get(position));
        if (!targetLocationFolder.exists()) {
            targetLocationFolder.mkdirs();
        }
        // The path is built before removeItem because removal shifts every later name down one
        // index.
        File sourceLocation = new File(FILE_PATH +VideoValues.get(position));
        CommonMethods.deleteFile(sourceLocation);
        removeItem(position);
        Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
        MediaScannerConnection.scanFile(context, new String[]{targetLocationFolder.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    /**
     * Removing index 1 from [a, b, c] leaves [a, c]; notifyItemRemoved makes the RecyclerView drop
     * that row so c's holder then reports position 1.
     */
    public void removeItem(int position) {
        VideoValues.remove(position);
        notifyItemRemoved(position);
    }

}
