/*
 * Shows a scrollable help screen titled "How to use?". onCreate colours the toolbar, and on
 * Lollipop and later the status bar, from the saved theme preferences. It makes the toolbar's up
 * arrow close the screen, then fills one TextView with a title, four title sections and six
 * setting sections read from string resources.
 */
package com.talvelor.privacygaurdapp.albumgallerydemo.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvelor.privacygaurdapp.R;
import com.talvelor.privacygaurdapp.activityCheckService;

public class DetailActivity extends AppCompatActivity
{
    Toolbar toolbar;
    /**
     * Hex colour strings passed to Color.parseColor: colorTheme paints the toolbar and colorStatus
     * the status bar.
     */
    private String colorTheme, colorStatus;
    TextView detailsText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        toolbar = (Toolbar) findViewById(R.id.MainAlbumtoolbar);
        detailsText = (TextView) findViewById(R.id.txtDetails);

        // A stored "ColorTheme" of "0" selects the default blue pair below. Any other value is
        // used as is, together with the stored "ColorStatus", so both must be strings
        // Color.parseColor accepts or it throws IllegalArgumentException.
        if (activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") == null)
        {
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";
        }else
            {
            colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");
        }

        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setBackgroundColor(Color.parseColor(colorTheme));
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar has no bar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("How to use?");
        // The up arrow only finishes this activity, which returns to the previous screen on the
        // back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The status bar colour only shows when the window draws system bar backgrounds itself
            // and the status bar is not translucent, so both flags are set before the colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(colorStatus));
            }
        }

        // Lets the TextView scroll its own text without a surrounding ScrollView.
        detailsText.setMovementMethod(new ScrollingMovementMethod());
        // Each heading and its description are joined by a space and followed by a blank line, so
        // heading "A" with description "B" becomes "A B\n\n". Only the title line ends with a
        // single newline.
        detailsText.setText(  getResources().getString(R.string.Title) +"\n"+
                getResources().getString(R.string.Title_1) +" "+ getResources().getString(R.string.Title_desc_1)+"\n\n"+
        getResources().getString(R.string.Title_2) +" "+ getResources().getString(R.string.Title_desc_2)+"\n\n"+
        getResources().getString(R.string.Title_3) +" "+getResources().getString(R.string.Title_desc_3)+"\n\n"+
        getResources().getString(R.string.Title_4) +" "+getResources().getString(R.string.Title_desc_4)+"\n\n"+
getResources().getString(R.string.Setting_1 )+" "+ getResources().getString(R.string.Setting_desc_1)+"\n\n"+
        getResources().getString(R.string.Setting_2 )+" "+ getResources().getString(R.string.Setting_desc_2)+"\n\n"+
        getResources().getString(R.string.Setting_3)+" " + getResources().getString(R.string.Setting_desc_3)+"\n\n"+
        getResources().getString(R.string.Setting_4 ) +" "+ getResources().getString(R.string.Setting_desc_4)+"\n\n"+
        getResources().getString(R.string.Setting_5 )+" "+ getResources().getString(R.string.Setting_desc_5)+"\n\n"+
        getResources().getString(R.string.Setting_6 )+" "+ getResources().getString(R.string.Setting_desc_6)+"\n\n");
    }

}
