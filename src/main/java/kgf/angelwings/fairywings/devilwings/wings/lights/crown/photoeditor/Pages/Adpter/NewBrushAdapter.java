/*
 * Lists brush images from a list of URI strings and forwards row taps to an optional click
 * listener. Each bind clears the image view, then has Glide load the parsed URI with the app icon
 * as placeholder. Clicks on a row's root view or on its image both go through the holder's
 * onClick. That method reports the tapped view and the row's position at tap time.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.EditerMaker;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

public class NewBrushAdapter extends RecyclerView.Adapter<NewBrushAdapter.MyViewHolder>  {
    public  interface EffectItemClickListener {
        public void onItemClick(View view, int position);
    }
    private EffectItemClickListener clickListener;
    private Context mContext;
    private List<String> filters_res = new ArrayList<>();

    public NewBrushAdapter(EditerMaker activity, ArrayList<String> imgs) {
        this.mContext = activity;
        // Keeps the caller's list object in place of the empty list made at the field, so the row
        // count follows that list's size.
        this.filters_res = imgs;
    }

    public void setClickListener(EffectItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_brush, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        String emoji_path = filters_res.get(position);
        System.out.println("emoji_path......................" + emoji_path);
        try {
            // Clears any image a recycled holder still shows before the new load begins.
            holder.iv_main_gallery.setImageResource(0);
            holder.iv_main_gallery.setImageBitmap(null);
            Debug.e("Brush ADP", ":::" + filters_res.get(position));
            Glide.with( mContext).load(Uri.parse(filters_res.get(position))).placeholder(R.mipmap.ic_launcher).into(holder.iv_main_gallery);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    public int getItemCount() {
        return this.filters_res.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv_main_gallery;

        public MyViewHolder(View view) {
            super(view);
            this.iv_main_gallery = (ImageView) view.findViewById(R.id.iv_main_gallery);
            view.setTag(view);
            view.setOnClickListener(this);
            this.iv_main_gallery.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Until setClickListener is called, taps do nothing.
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
