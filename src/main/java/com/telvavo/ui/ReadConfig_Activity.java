/*
 * Lets the reader pick reading colours, text size, typeface and line spacing, and previews each
 * choice on a sample text. onCreate loads the current values from the "BookVoiceRead" shared
 * preferences into five fields and applies them to the preview. Each button handler changes only
 * the preview and its matching field. Nothing is stored until the save handler writes all five
 * fields back and asks the calling viewer to refresh, while cancel just closes the screen and
 * drops the changes.
 */
package com.telvavo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;

import com.telvavo.R;

public class ReadConfig_Activity extends BootstrapActivity {

    @InjectView(R.id.b_nanumgothic)  Button btnNanumGothic;
    @InjectView(R.id.t_sampletext)   TextView tSampleText;

    Activity act = this;

    /**
     * Current choices, held between onCreate and save; the save handler writes them back under the
     * same keys they were read from.
     */
    String bgColor;
    String fontColor;
    float lineSpacing;
    String font;
    int fontSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readconfig_activity);
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setSubtitle("읽기설정");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Shows the gothic button in its own typeface, loaded from the bundled asset, so the
        // button previews the font it selects.
        btnNanumGothic.setTypeface(Typeface.createFromAsset(getAssets(), "NanumGothic.mp3"));

        SharedPreferences prefs = getSharedPreferences("BookVoiceRead", Context.MODE_PRIVATE);
        // Defaults apply when a key was never saved: white background, black text, 13 spacing,
        // gothic font and 16sp. A stored colour must parse with Color.parseColor, or that call
        // throws.
        bgColor = prefs.getString("backgroundcolor", "#ffffff");
        fontColor = prefs.getString("fontcolor", "#000000");
        lineSpacing  = prefs.getFloat("linespacing", 13);
        font = prefs.getString("font", "nanumgothic");
        fontSize = prefs.getInt("fontsize", 16);

        tSampleText.setBackgroundColor(Color.parseColor(bgColor));
        tSampleText.setTextColor(Color.parseColor(fontColor));
        tSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // An unknown font value leaves the preview in its default typeface.
        if ("monospace".equals(font)) {
            tSampleText.setTypeface(Typeface.MONOSPACE);
        } else if ("sans".equals(font)) {
            tSampleText.setTypeface(Typeface.SANS_SERIF);
        } else if ("nanumgothic".equals(font)) {
            tSampleText.setTypeface(Typeface.createFromAsset(getAssets(), "NanumGothic.mp3"));
        }
        // Spacing is added as extra pixels with a multiplier of 1, so the default of 13 matches
        // the Wide button.
        tSampleText.setLineSpacing(lineSpacing, 1);
    }

    /**
     * Each colour preset sets background and text together, so the stored pair matches what the
     * preview shows.
     */
    public void btnWhite_Click(View v) {
        tSampleText.setBackgroundColor(Color.parseColor("#EFEFEF"));
        tSampleText.setTextColor(Color.parseColor("#333333"));
        bgColor = "#EFEFEF";
        fontColor = "#333333";
    }

    public void btnGray_Click(View v) {
        tSampleText.setBackgroundColor(Color.parseColor("#686153"));
        tSampleText.setTextColor(Color.parseColor("#121212"));
        bgColor = "#686153";
        fontColor = "#121212";
    }

    public void btnBlack_Click(View v) {
        tSampleText.setBackgroundColor(Color.parseColor("#111111"));
        tSampleText.setTextColor(Color.parseColor("#EFEFEF"));
        bgColor = "#111111";
        fontColor = "#EFEFEF";
    }

    /**
     * Size presets use sp units, the same unit onCreate applies to the stored size.
     */
    public void btn12_Click(View v) {
        tSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        fontSize = 12;
    }

    public void btn14_Click(View v) {
        tSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        fontSize = 14;
    }

    public void btn16_Click(View v) {
        tSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        fontSize = 16;
    }

    public void btn18_Click(View v) {
        tSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        fontSize = 18;
    }

    public void btn20_Click(View v) {
        tSampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        fontSize = 20;
    }

    public void btnNanumGothic_Click(View v) {
        tSampleText.setTypeface(Typeface.createFromAsset(getAssets(), "NanumGothic.mp3"));
        font = "nanumgothic";
    }

    public void btnSans_Click(View v) {
        tSampleText.setTypeface(Typeface.SANS_SERIF);
        font = "sans";
    }

    public void btnMonoSpace_Click(View v) {
        tSampleText.setTypeface(Typeface.MONOSPACE);
        font = "monospace";
    }


    public void btnNarrow_Click(View v) {
        tSampleText.setLineSpacing(3.0f, 1);
        lineSpacing = 3.0f;
    }

    public void btnMedium_Click(View v) {
        tSampleText.setLineSpacing(8.0f, 1);
        lineSpacing = 8.0f;
    }

    public void btnWide_Click(View v) {
        tSampleText.setLineSpacing(13.0f, 1);
        lineSpacing = 13.0f;
    }

    public void btnReadSave_Click(View v) {
        SharedPreferences prefs = getSharedPreferences("BookVoiceRead", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();

        editor.putString("backgroundcolor", bgColor);
        editor.putString("fontcolor", fontColor);
        editor.putFloat("linespacing", lineSpacing);
        editor.putString("font", font);
        editor.putInt("fontsize", fontSize);

        // commit writes synchronously, so the values are stored before the viewer is told to
        // refresh below.
        editor.commit();
        // A "Callback" extra of Poem, in any letter case, refreshes the poem viewer; any other
        // value refreshes the e-book viewer, which is reached through its static mContext.
        if (getIntent().getStringExtra("Callback").equalsIgnoreCase("Poem")) {
            ((PoemViewerActivity)PoemViewerActivity.mContext).adjustPrefs();
        } else {
            ((EBookViewerActivity)EBookViewerActivity.mContext).AdjustPrefs();
        }
        finish();
    }

    /**
     * Closes without writing, so any changes seen in the preview are dropped.
     */
    public void btnCancel_Click(View v) {
        finish();
    }
}
