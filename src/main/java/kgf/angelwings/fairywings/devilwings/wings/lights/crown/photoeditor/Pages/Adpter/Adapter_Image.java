/*
 * Lists image paths as thumbnail rows and turns taps on a row's parts into numbered actions for
 * one listener. Each bind loads the path at the holder's current adapter position with a center
 * crop and hides the download button. It then attaches four click handlers that report the
 * position with code 1 for the image, 2 for share, 3 for download and 4 for delete. The adapter
 * keeps the caller's list object itself, so changes the caller makes to that list appear only
 * after the adapter is notified.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

public class Adapter_Image extends RecyclerView.Adapter<Adapter_Image.VideoViewHolder> {
    Context context;
    /**
     * Public and shared with the caller; the row count is read from its size on each call.
     */
    public List<String> videoList;
    VideoSelectListener videoSelectListener;

    public Adapter_Image(List<String> videoList, Context context, VideoSelectListener videoSelectListener) {
        this.context = context;
        this.videoList = videoList;
        this.videoSelectListener = videoSelectListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(context, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_imges, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder videoViewHolder, int i) {
        // Hidden on every bind, so action 3 can't be reached from a row even though its handler is
        // set below.
        videoViewHolder.ll_download.setVisibility(View.GONE);
        Glide.with(context).load(videoList.get(videoViewHolder.getAdapterPosition())).centerCrop().into(videoViewHolder.img);
        // Each handler reads the position at tap time, so a row that moved since binding reports
        // where it is now; after removal RecyclerView reports NO_POSITION, which is -1.
        videoViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, every tap on the row does nothing.
                if (videoSelectListener != null) {
                    videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 1);
                }
            }
        });

        videoViewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoSelectListener != null) {
                    videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 2);
                }
            }
        });
        videoViewHolder.ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoSelectListener != null) {
                    videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 3);
                }
            }
        });
        videoViewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoSelectListener != null) {
                    videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 4);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public LinearLayout ll_main, ll_share, ll_download, ll_delete;

        public VideoViewHolder(Context context, View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);
            ll_download = (LinearLayout) itemView.findViewById(R.id.ll_download);
            ll_delete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
        }
    }

    /**
     * position is the adapter position at tap time and action is the action code from 1 to 4.
     */
    public interface VideoSelectListener {
        void onVideoSelectListener(int position, int action);
    }

}
