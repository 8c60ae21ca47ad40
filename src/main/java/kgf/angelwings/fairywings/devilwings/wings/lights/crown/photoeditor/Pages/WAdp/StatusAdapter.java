/*
 * Shows a paged list of image URLs and asks for more entries as the user scrolls. A null entry
 * stands for a loading row with a spinning progress bar, and any other entry becomes an image row
 * whose thumbnail URL is derived from it. The constructor hooks a scroll listener onto the given
 * RecyclerView. When the last visible row comes within five rows of the end, that listener calls
 * onLoadMore once and then stays quiet until setLoaded is called. Taps on a row's image, share and
 * download buttons go to StatusList.CliclItemsStatus with the position as a string and codes 1, 2
 * and 3.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.WAdp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Number of rows before the end at which loading starts; see the worked case at the scroll
     * check.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load is requested and cleared only by setLoaded, which callers must invoke after
     * adding new items or no further loads are requested.
     */
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    private ArrayList<String> list;
    private Activity activity;

    public StatusAdapter(RecyclerView recyclerView, ArrayList<String> list, Activity activity) {
        this.list = list;
        this.activity = activity;


        // Read only once here, so the RecyclerView must have its layout manager set before this
        // adapter is built, and it must be a LinearLayoutManager or the cast throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // For example, with 20 items and row 15 the last visible, 20 <= 15 + 5 holds and a
                // load is requested; with row 14 last visible it does not.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so a listener added later still
                    // waits for setLoaded.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the loading layout, so callers add a null to show the spinner row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_imges, parent, false);
            return new UserViewHolder(view);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // The delete button is hidden on every row, so only the image, share and download
            // buttons react.
            userViewHolder.ll_delete.setVisibility(View.GONE);
            // Every "_o" in the URL becomes "_t"; for example, "pic_o.jpg" becomes "pic_t.jpg",
            // and that result is what Glide loads.
            String thumb_url = list.get(position).replace("_o", "_t");
            Glide.with(activity).load(thumb_url).centerCrop().placeholder(R.mipmap.ic_launcher).into(userViewHolder.img);
            userViewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound, turned into a string.
                    StatusList.CliclItemsStatus("" + position, 1);
                }
            });
            userViewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusList.CliclItemsStatus("" + position, 2);
                }
            });

            userViewHolder.ll_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusList.CliclItemsStatus("" + position, 3);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return list == null ? 0 : list.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public LinearLayout ll_delete,ll_share,ll_download;


        public UserViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            ll_delete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);
            ll_download = (LinearLayout) itemView.findViewById(R.id.ll_download);

        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }


}
