/*
 * Adapter with its own list of ThumbnailItem rows. addAll replaces the contents and redraws
 * everything, and each bind copies the item's bitmap and filterName into the row's views.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.ArrayList;
import java.util.List;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * Filter strip: each row shows a filtered thumbnail and the filter's name.
 */
public class AdpInsta extends RecyclerView.Adapter<AdpInsta.MyView> {
    private Context mContext;
    /**
     * The adapter's own list: addAll copies the items in, so later changes to the caller's list
     * are not seen until addAll runs again.
     */
    private List<ThumbnailItem> list = new ArrayList<>();

    public AdpInsta(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_insta, viewGroup, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {
        // Binding only displays the stored bitmap; no filter is applied here.
        holder.img_thumb.setImageBitmap(list.get(position).image);
        holder.txt_filter_name.setText(list.get(position).filterName);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addAll(List<ThumbnailItem> arrayList) {
        list.clear();
        list.addAll(arrayList);
        // notifyDataSetChanged because the whole list is replaced, not edited.
        notifyDataSetChanged();
    }

    public class MyView extends RecyclerView.ViewHolder {
        public ImageView img_thumb;
        public TextView txt_filter_name;

        public MyView(View view) {
            super(view);
            // Views are looked up once per holder and reused on each bind.
            img_thumb = view.findViewById(R.id.img_thumb);
            txt_filter_name = view.findViewById(R.id.txt_filter_name);
        }
    }
}
