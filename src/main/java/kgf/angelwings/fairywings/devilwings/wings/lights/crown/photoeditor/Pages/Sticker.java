/*
 * Reads the EMOJI_TYPE pref (default "emojis"), lists the files in the cache folder frames/<type>,
 * and shows them sorted by name in a three-column grid through ADPFrames. A single tap on a cell
 * is caught in the item touch listener's intercept step. It puts that cell's path in the result
 * and finishes. The type also titles the header.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter.ADPFrames;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * Picker over the unzipped pictures of the kind named by the EMOJI_TYPE pref; a tap returns the
 * picture's path in "emoji_path".
 */
public class Sticker extends LocalActivity {

    RecyclerView recyclerView_sticker;
    ADPFrames adpFrames;
    ArrayList<String> mStickerList = new ArrayList<>();
    LinearLayout ll_back, ll_next;
    /**
     * The cell under the latest touch, refreshed on every intercepted event.
     */
    View ChildViewSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker);

        String type = Utils.getPref(getActivity(), "EMOJI_TYPE", "emojis");
        ((TextView) findViewById(R.id.header_name)).setText(type);
        ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The folder Splash unzipped the frames into.
        File[] files = new File(getCacheDir() + "/frames/" + type).listFiles();
        if (files != null) {
            // File.compareTo orders by path, so the grid is alphabetical; listFiles alone gives no
            // fixed order.
            Arrays.sort(files);
            for (File file : files) {
                // Absolute paths; the returned extra is one of these entries.
                mStickerList.add(file.getAbsolutePath());
            }
        }
        Debug.e(TAG, "stickers:" + mStickerList.size());

        recyclerView_sticker = findViewById(R.id.recyclerView_sticker);
        recyclerView_sticker.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adpFrames = new ADPFrames(getActivity(), type);
        recyclerView_sticker.setAdapter(adpFrames);
        // The same list is used for lookups in the tap handler, so positions line up with the
        // cells.
        adpFrames.addAll(mStickerList);

        recyclerView_sticker.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Only onSingleTapUp returns true, so gestureDetector.onTouchEvent reports true just
            // for the up event of a tap, not for drags or scrolls.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                // Looked up on every event, so the position where the tap lifts picks the cell.
                ChildViewSticker = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (ChildViewSticker != null && gestureDetector.onTouchEvent(motionEvent)) {
                    int position = Recyclerview.getChildAdapterPosition(ChildViewSticker);
                    // getChildAdapterPosition is -1 (NO_POSITION) for a cell being removed or not
                    // yet laid out; such taps are ignored.
                    if (position >= 0) {
                        Intent intent = new Intent();
                        intent.putExtra("emoji_path", mStickerList.get(position));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                // Always false, so the RecyclerView still scrolls normally; the tap is handled
                // while only watching the events.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });
    }
}
