/*
 * Lists every file in assets/fonts as a FontModel with the first one selected, and shows them
 * through AdpFont. A tap moves the selection and sets that typeface on the EditText. Next calls
 * saveText, which renders the trimmed text in selectedTypeface at 120 px and the EditText's
 * current colour onto a bitmap just big enough for it. It writes that bitmap as a PNG to the cache
 * folder. The selection lives only in the isSelected flags of mFontList.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter.AdpFont;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter.FontModel;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * Writes the typed text in the chosen font of assets/fonts onto a transparent PNG and returns its
 * path in "text_path".
 */
public class TextMaker extends LocalActivity {

    EditText et_text;
    RecyclerView recyclerView_font;
    AdpFont adpFont;
    /**
     * The single record of the font choice: at most one entry has isSelected set.
     */
    ArrayList<FontModel> mFontList = new ArrayList<>();
    LinearLayout ll_back, ll_next;
    View ChildViewFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_maker);

        ((TextView) findViewById(R.id.header_name)).setText("Text");
        et_text = findViewById(R.id.et_text);
        ll_back = findViewById(R.id.ll_back);
        ll_next = findViewById(R.id.ll_next);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ll_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveText();
            }
        });

        try {
            String[] fonts = getAssets().list("fonts");
            for (int i = 0; i < fonts.length; i++) {
                // Asset paths relative to the assets root, as Typeface.createFromAsset expects;
                // only the first starts selected.
                mFontList.add(new FontModel("fonts/" + fonts[i], i == 0));
            }
        } catch (IOException e) {
            Debug.PrintException(e);
        }
        recyclerView_font = findViewById(R.id.recyclerView_font);
        recyclerView_font.setLayoutManager(new LinearLayoutManager(getActivity()));
        adpFont = new AdpFont(getActivity());
        recyclerView_font.setAdapter(adpFont);
        adpFont.addAll(mFontList);
        recyclerView_font.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                ChildViewFont = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (ChildViewFont != null && gestureDetector.onTouchEvent(motionEvent)) {
                    int position = Recyclerview.getChildAdapterPosition(ChildViewFont);
                    // Sets the tapped row's flag and clears all others.
                    for (int i = 0; i < mFontList.size(); i++) {
                        mFontList.get(i).isSelected = i == position;
                    }
                    // Hands the updated flags to the adapter in a new ArrayList holding the same
                    // FontModel objects.
                    adpFont.addAll(new ArrayList<>(mFontList));
                    if (position >= 0) {
                        et_text.setTypeface(selectedTypeface());
                    }
                }
                // Returns false so the list keeps scrolling normally.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });
        // The first font is the only one selected here, so the field starts in it.
        if (!mFontList.isEmpty()) {
            et_text.setTypeface(selectedTypeface());
        }
    }

    private Typeface selectedTypeface() {
        for (FontModel fontModel : mFontList) {
            if (fontModel.isSelected) {
                return Typeface.createFromAsset(getAssets(), fontModel.font);
            }
        }
        // Fallback when no font is selected, including when the font folder is empty.
        return Typeface.DEFAULT;
    }

    /**
     * Draws the text on a transparent bitmap sized to it and returns the saved file's path.
     */
    private void saveText() {
        // Trimmed, so whitespace-only input counts as empty and spaces at the edges are not
        // measured into the bitmap.
        String text = et_text.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(getActivity(), "Please enter some text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(selectedTypeface());
        paint.setTextSize(120);
        paint.setColor(et_text.getCurrentTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int padding = 10;
        // Size is the text's advance width plus 10 px on each side, and ascent to descent plus 10
        // px top and bottom. Example: 300 px wide text with ascent -110 and descent 30 gives 320 ×
        // 160.
        int width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * padding;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The baseline sits at padding - ascent (ascent is negative), 10 + 110 = 120 in the
        // example above, so the tallest glyphs start just below the top padding.
        new Canvas(bitmap).drawText(text, padding, padding - metrics.ascent, paint);

        // The time in milliseconds gives each save its own name; the file stays in the app cache.
        File file = new File(getCacheDir(), "text_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Debug.PrintException(e);
            Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            // On a failed write no result is set and the screen stays open.
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("text_path", file.getAbsolutePath());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
