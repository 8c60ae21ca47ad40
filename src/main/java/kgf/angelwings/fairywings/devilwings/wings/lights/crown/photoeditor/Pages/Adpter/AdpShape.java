package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * Shape strip: each row shows one picture of assets/shape by its file name.
 */
public class AdpShape extends RecyclerView.Adapter<AdpShape.MyView> {
    private Context mContext;
    private List<String> list = new ArrayList<>();

    public AdpShape(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_item_shape, viewGroup, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {
        // The name is appended to the fixed folder, so entries must be names within assets/shape,
        // not full paths.
        Glide.with(mContext).load("file:///android_asset/shape/" + list.get(position)).into(holder.img_shape);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the whole list, which is why every row is redrawn.
     */
    public void addAll(ArrayList<String> arrayList) {
        list.clear();
        list.addAll(arrayList);
        notifyDataSetChanged();
    }

    public class MyView extends RecyclerView.ViewHolder {
        public ImageView img_shape;

        public MyView(View view) {
            super(view);
            // Looked up once per holder; Glide replaces any earlier load into the same view, so
            // recycled rows show the right shape.
            img_shape = view.findViewById(R.id.img_shape);
        }
    }
}
