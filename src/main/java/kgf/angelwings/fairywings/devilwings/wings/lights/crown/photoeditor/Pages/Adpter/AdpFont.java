package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * Previews fonts from app assets in a list, drawing the sample "Abcd" in each row's font and
 * showing a check image on rows marked selected. Rows come only from addAll, which replaces the
 * whole list and redraws.
 */
public class AdpFont extends RecyclerView.Adapter<AdpFont.MyView> {
	private ArrayList<FontModel> list = new ArrayList<>();
	private Context mContext;

	public AdpFont(Context context)
	{
		this.mContext = context;
	}

	@Override
	public MyView onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_text, viewGroup, false);
		return new AdpFont.MyView(view);
	}

	@Override
	public void onBindViewHolder(final AdpFont.MyView holder, final int position)
	{
		try {
			holder.txt_font_style.setText("Abcd");
			// The font field is an asset path; if that asset can't be loaded, this throws, the
			// visibility update below is skipped, and the error goes to Debug.PrintException.
			holder.txt_font_style.setTypeface(Typeface.createFromAsset(mContext.getAssets(), list.get(position).font));
			// Visibility is set in both branches because holders are reused, and a check left
			// visible from an earlier selected item would otherwise stay shown.
			if (list.get(position).isSelected) {
				holder.iv_selected.setVisibility(View.VISIBLE);
			} else {
				holder.iv_selected.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Debug.PrintException(e);
		}
	}

	@Override
	public int getItemCount()
	{
		return list.size();
	}

	public void addAll(ArrayList<FontModel> arrayList) {
		list.clear();
		list.addAll(arrayList);
		notifyDataSetChanged();
	}

	public class MyView extends RecyclerView.ViewHolder
	{
		public ImageView iv_selected;
		public TextView txt_font_style;

		public MyView(View view)
		{
			super(view);
			this.txt_font_style = (TextView) view.findViewById(R.id.txt_font_style);
			this.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
		}
	}
}
