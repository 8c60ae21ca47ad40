/*
 * Lists the files in Utils.getPictureFolder() in a two-column grid through Adapter_Image, sorted
 * by modification time and then by name, both descending. Adapter_Image gets this activity as its
 * listener, and onVideoSelectListener acts on a position and an action code. Code 1 opens
 * ShareImage with the path as "image_uri", 2 shares through ChangeConstants, and 4 deletes the
 * file and then its row.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.ChangeConstants;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter.Adapter_Image;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * The saved pictures, newest first: a tap opens ShareImage, and each row can share or delete its
 * picture.
 */
public class MyWorkAlbum extends LocalActivity implements Adapter_Image.VideoSelectListener {

    RecyclerView recyclerView_work;
    Adapter_Image adapter_image;
    /**
     * Absolute paths in display order; the adapter is built from this same list, and the delete
     * branch removes from it before notifying.
     */
    ArrayList<String> mWorkList = new ArrayList<>();
    LinearLayout ll_back, ll_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_work_album);

        ((TextView) findViewById(R.id.header_name)).setText("My Work");
        ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // listFiles returns null when the folder is missing or unreadable, which leaves the grid
        // empty.
        File[] files = Utils.getPictureFolder().listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // b before a gives newest first; on equal times names sort descending, so
                    // "b.png" comes before "a.png".
                    int byDate = Long.compare(b.lastModified(), a.lastModified());
                    return byDate != 0 ? byDate : b.getName().compareTo(a.getName());
                }
            });
            for (File file : files) {
                // Subfolders are skipped, so only files become rows.
                if (file.isFile()) {
                    mWorkList.add(file.getAbsolutePath());
                }
            }
        }
        recyclerView_work = findViewById(R.id.recyclerView_work);
        recyclerView_work.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter_image = new Adapter_Image(mWorkList, getActivity(), this);
        recyclerView_work.setAdapter(adapter_image);
    }

    @Override
    public void onVideoSelectListener(int position, int action) {
        // Guards against a stale position, for example one whose row was already deleted.
        if (position < 0 || position >= mWorkList.size()) {
            return;
        }
        String path = mWorkList.get(position);
        if (action == 1) {
            Intent intent = new Intent(getActivity(), ShareImage.class);
            intent.putExtra("image_uri", path);
            startActivity(intent);
        } else if (action == 2) {
            ChangeConstants.ShareImage(getActivity(), path);
        } else if (action == 4) {
            File file = new File(path);
            // The row is removed only after the file is actually deleted; on failure the list and
            // grid stay as they were.
            if (file.delete()) {
                mWorkList.remove(position);
                // notifyItemRemoved shifts the later rows, so their positions match mWorkList
                // again.
                adapter_image.notifyItemRemoved(position);
                Utils.refreshdeleteGallery(getActivity(), file);
            }
        }
    }
}
