/*
 * Shows a grid of frame images or font previews from one list of path strings, and the type string
 * given at construction picks the mode. When type equals ".ttf", each row hides its card and draws
 * its text in the font file at that path. For any other type, each row shows the card and Glide
 * loads the path into its image. The list starts empty and is filled only by addAll, which
 * replaces its contents and redraws every row.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

public class ADPFrames extends RecyclerView.Adapter<ADPFrames.MyView> {
    private Context mContext;
    private List<String> list = new ArrayList<>();
    /**
     * Compared case-sensitively with ".ttf" on every bind, so it must not be null or binding
     * throws.
     */
    private String type;
    public ADPFrames(Context mContext, String type) {
        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frames_item, viewGroup, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(final MyView holder, final int position) {
        if (type.equals(".ttf")) {
            String font = list.get(position).replace("file://", "");
            holder.cardview.setVisibility(View.GONE);
            holder.txt_text.setVisibility(View.VISIBLE);
            try {
                Typeface face = Typeface.createFromFile(font);
                holder.txt_text.setTypeface(face);

            } catch (Exception e) {
                // A font that can't be loaded only logs here, and the row keeps whatever typeface
                // its text view already had.
                Log.e("@@@", e.getMessage() + "");
                e.printStackTrace();
            }
        }else {
            holder.cardview.setVisibility(View.VISIBLE);
            holder.txt_text.setVisibility(View.GONE);
            Glide.with(mContext).load(list.get(position)).placeholder(R.drawable.bg_frame_broder).into(holder.img);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies the elements in, so later changes to the passed list don't reach the adapter.
     */
    public void addAll(ArrayList<String> arrayList) {
        list.clear();
        list.addAll(arrayList);
        notifyDataSetChanged();
    }

    public class MyView extends RecyclerView.ViewHolder {
        public TextView txt_text;
        public ImageView img;
        public CardView cardview;

        public MyView(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            txt_text = (TextView) view.findViewById(R.id.txt_text);
            cardview = (CardView) view.findViewById(R.id.cardview);
        }
    }

}
