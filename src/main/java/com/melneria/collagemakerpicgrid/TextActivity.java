/*
 * Lets the user type text, style it and return a picture of it. Toolbar clicks switch between the
 * keyboard, a color grid and a font list. backgroundColorMode decides whether a color pick goes to
 * the text or to the editor background, and font picks load typefaces from assets. Done snapshots
 * the preview layout into a bitmap and hands it to MasterActivity or FreeStyleActivity, according
 * to the launching intent's "isFromMaster" extra. A global layout listener resizes contentPanel to
 * the height the keyboard covers.
 */
package com.melneria.collagemakerpicgrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melneria.collagemakerpicgrid.utils.InterstitialAdManager;
import com.melneria.collagemakerpicgrid.utils.ResourceLists;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TextActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private EditText textEditor;
    private GridView colorGridView;
    private ListView fontListView;
    private RelativeLayout previewLayout;
    private FontListAdapter fontAdapter;
    private String[] fontFiles;
    private InputMethodManager inputMethodManager;
    private AdView adView;
    /**
     * Set by the two color buttons before the grid opens, then read by onItemClick. When true,
     * picks go to the editor background.
     */
    private boolean backgroundColorMode=false;
    /**
     * Read once in onCreate from the intent; it chooses which screen receives the finished bitmap.
     */
    private boolean fromMaster=false;
    private InterstitialAdManager helper;
    private RelativeLayout contentPanel;

    /**
     * Needs a laid-out view, because a width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException. The background drawable is drawn first and view.draw then paints
     * over it.
     */
    public static Bitmap captureView(View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)

            bgDrawable.draw(canvas);
        view.draw(canvas);

        return bitmap;
    }
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_bg_color:
            case R.id.btn_text_color:
                // Both color buttons share this branch and differ only in the flag, so one grid
                // serves both text and background colors.
                backgroundColorMode = view.getId() == R.id.btn_bg_color;
                fontListView.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(textEditor.getWindowToken(),0);
                colorGridView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_font:
                fontListView.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(textEditor.getWindowToken(),0);
                colorGridView.setVisibility(View.GONE);
                break;
            case R.id.btn_keyboard:
                // Restores the cursor that Done hides, then focuses the editor and forces the
                // keyboard open.
                textEditor.setCursorVisible(true);
                fontListView.setVisibility(View.GONE);
                textEditor.requestFocus();
                textEditor.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(textEditor, InputMethodManager.SHOW_FORCED);
                colorGridView.setVisibility(View.GONE);
                break;
            case R.id.btn_done:
                // Hiding the cursor before capture keeps it out of the bitmap.
                textEditor.setCursorVisible(false);
                Bitmap bitmap=captureView(previewLayout);
                if(fromMaster){
                    // Both receivers are reached through static getInstance calls, so the chosen
                    // activity's instance must exist when Done is pressed.
                    MasterActivity.getInstance().addPhoto(bitmap);
                }else{
                    FreeStyleActivity.getInstance().addBitmap(bitmap);
                }

                // The bitmap is already handed over before the interstitial shows and this screen
                // finishes.
                helper.showAd();
                finish();
                break;

        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        helper = new InterstitialAdManager(this);
        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        previewLayout=findViewById(R.id.textPreviewLyt);
        textEditor=findViewById(R.id.tm);
        textEditor.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Defaults to false, so without the extra the result goes to FreeStyleActivity.
        fromMaster=getIntent().getBooleanExtra("isFromMaster",false);
        contentPanel=findViewById(R.id.contentPanel);
        findViewById(R.id.btn_keyboard).setOnClickListener(this);
        findViewById(R.id.btn_text_color).setOnClickListener(this);
        findViewById(R.id.btn_bg_color).setOnClickListener(this);
        findViewById(R.id.btn_font).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        ColorPaletteAdapter colorAdapter = new ColorPaletteAdapter(this);
        colorGridView=findViewById(R.id.colorGridView);
        colorGridView.setAdapter(colorAdapter);
        colorGridView.setOnItemClickListener(this);
        // Each entry is an asset path, and onItemClick looks one up by list position for
        // Typeface.createFromAsset.
        fontFiles=getResources().getStringArray(R.array.FontFamily);

        fontListView=findViewById(R.id.fontListView);
        fontAdapter= new FontListAdapter(this,fontFiles);
        fontListView.setAdapter(fontAdapter);
        fontListView.setOnItemClickListener(this);
        final  View parentLayout = findViewById(R.id.parentLayout);
        // The listener runs on every layout pass and is not removed, so the panel follows the
        // keyboard each time it opens.
        contentPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);
                // Root height minus visible frame height is the covered part. Example: a 1920 px
                // root with a 1100 px visible frame gives 820.
                int heightDiff = parentLayout.getRootView().getHeight() - (r.bottom - r.top);
                Log.i("the",""+heightDiff);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    // The panel takes the full width and a height equal to the keyboard gap.
                    LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightDiff);
                    contentPanel.setLayoutParams(param);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch(adapterView.getId()){
            case R.id.colorGridView:
                // Position i indexes ResourceLists.colorHexes, so the grid's items must follow
                // that array's order.
                if(backgroundColorMode)
                    textEditor.setBackgroundColor(Color.parseColor(ResourceLists.colorHexes[i]));
                else
                    textEditor.setTextColor(Color.parseColor(ResourceLists.colorHexes[i]));
                break;
            case R.id.fontListView:
                // A new typeface is created from assets on every pick; nothing is cached between
                // picks.
                Typeface font = Typeface.createFromAsset(getAssets(), fontFiles[i]);
                textEditor.setTypeface(font);
                break;
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // An interstitial is requested on each resume, and Done later shows it through showAd. The
        // banner's pause and resume follow the activity's own lifecycle.
        if(helper!=null){
            helper.requestAd();
        }
        if (adView != null) {
            adView.resume();
        }
    }


}
