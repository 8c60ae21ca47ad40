/*
 * Loads the feed into list one page at a time. loadPage appends a null placeholder row and fetches
 * and parses status_url + page on an AsyncTask. It then swaps the placeholder for the parsed
 * addresses, advances page and tells StatusAdapter it may ask for more. isLoading and isLastPage
 * gate every request, whether it comes from onCreateView or from the load-more callback. The
 * static statusList points at the fragment whose view exists, so CliclItemsStatus can act on its
 * rows.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.WAdp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.ChangeConstants;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Crop;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * The paged status feed: page N (status_url + N) is a JSON array of picture addresses, drawn by
 * StatusAdapter. One page loads at a time; an empty page or a failed request ends the paging.
 */
public class StatusList extends BaseFragment {

    /** The showing instance, for the static CliclItemsStatus. */
    private static StatusList statusList;
    String TAG = getClass().getSimpleName();
    private RecyclerView recyclerView_status;
    private StatusAdapter statusAdapter;
    /**
     * Rows in display order; a null entry is the loading row while a page is in flight, and it is
     * always the last element.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Index of the next page to request; it advances after every finished request, including an
     * empty or failed one.
     */
    private int page = 0;
    /**
     * isLoading holds from the placeholder's insertion until onPostExecute; isLastPage turns true
     * on the first empty result and blocks all later loads.
     */
    private boolean isLoading, isLastPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_list, container, false);
        // Set on each view creation and cleared in onDestroyView only while it still points here,
        // so a newer fragment's reference is not wiped.
        statusList = this;
        recyclerView_status = (RecyclerView) view.findViewById(R.id.recyclerView_status);
        recyclerView_status.setLayoutManager(new LinearLayoutManager(getActivity()));
        statusAdapter = new StatusAdapter(recyclerView_status, list, getActivity());
        recyclerView_status.setAdapter(statusAdapter);
        statusAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Not while a page loads: its end calls setLoaded, and a post queued behind it
                // would fetch the next page unasked.
                if (isLoading) {
                    return;
                }
                // Posted: the adapter calls this from a scroll callback, where rows must not change.
                recyclerView_status.post(new Runnable() {
                    @Override
                    public void run() {
                        loadPage();
                    }
                });
            }
        });
        // The first page is requested right away; loadPage inserts the placeholder, so the adapter
        // must already be attached.
        loadPage();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (statusList == this) {
            statusList = null;
        }
    }

    /**
     * Shows the spinner row and fetches the next page, unless one is loading or the end was reached.
     */
    private void loadPage() {
        if (isLoading || isLastPage) {
            return;
        }
        isLoading = true;
        // onPostExecute removes the last element, which is this placeholder because nothing else
        // adds rows while isLoading is set.
        list.add(null);
        statusAdapter.notifyItemInserted(list.size() - 1);
        // The page number is appended to the address: page 0 requests status_url followed by 0,
        // then 1, and so on.
        String url = getString(R.string.status_url) + page;
        Debug.e(TAG, "status page: " + url);
        new AsyncTask<String, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(String... urls) {
                ArrayList<String> items = new ArrayList<>();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                    try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                        // "\\A" matches only the start of input, so next() returns the whole
                        // response body as one string for JSONArray.
                        JSONArray array = new JSONArray(scanner.useDelimiter("\\A").next());
                        for (int i = 0; i < array.length(); i++) {
                            items.add(array.getString(i));
                        }
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                    // Any failure, such as a network error, an HTTP error status or bad JSON,
                    // yields an empty page, which ends paging like a real empty page. Items parsed
                    // before the error are discarded too.
                    items.clear();
                }
                return items;
            }

            @Override
            protected void onPostExecute(ArrayList<String> items) {
                super.onPostExecute(items);
                list.remove(list.size() - 1);
                list.addAll(items);
                isLastPage = items.isEmpty();
                isLoading = false;
                page++;
                statusAdapter.notifyDataSetChanged();
                statusAdapter.setLoaded();
            }
        }.execute(url);
    }

    /**
     * Acts on the row at position (as text) of the showing list: 1 opens Crop with its address,
     * 2 shares the picture, 3 saves it to the picture folder.
     */
    public static void CliclItemsStatus(String position, final int code) {
        if (statusList == null) {
            return;
        }
        final Activity activity = statusList.getActivity();
        // position is parsed from its decimal text and indexes the showing fragment's list
        // directly.
        String url = statusList.list.get(Integer.parseInt(position));
        // Code 1 needs no download: Crop receives the web address itself.
        if (code == 1) {
            Intent intent = new Intent(activity, Crop.class);
            intent.putExtra("image_uri", url);
            activity.startActivity(intent);
            return;
        }
        // Any other code downloads the full bitmap first, behind a progress dialog that both
        // outcomes dismiss.
        Utils.progressDialog(activity);
        Glide.with(activity).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Utils.progressDialogDismiss();
                if (code == 2) {
                    // The share copy always goes to the same cache file, overwritten by each
                    // share.
                    File file = new File(activity.getCacheDir(), "status_share.png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                        // A failed write stops the share quietly, leaving only a logged exception.
                        return;
                    }
                    ChangeConstants.ShareImage(activity, file.getAbsolutePath());
                } else {
                    // Every code other than 1 and 2 saves; the file name carries the current time
                    // in whole seconds.
                    String path = Utils.savePicture(activity, resource, "KGF_Wing_" + System.currentTimeMillis() / 1000, 100, "png");
                    Toast.makeText(activity, path == null ? activity.getString(R.string.failed_to_save) : "Saved to " + path, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                Utils.progressDialogDismiss();
                Toast.makeText(activity, R.string.Fail_to_load_image, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
