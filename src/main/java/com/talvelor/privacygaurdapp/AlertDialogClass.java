/*
 * Activity that exists only to host a dialog that cannot be cancelled, built from the block_dialog
 * layout. onCreate inflates the layout, looks up its image and text views, builds the dialog and
 * shows it. The dialog's OK button finishes the activity.
 */
package com.talvelor.privacygaurdapp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class AlertDialogClass extends AppCompatActivity {
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    View dialogView = null;
    private ImageView blockImg;
    private TextView blockName;
    private TextView blockDesc;
    private TextView blockNumber;
    private TextView blockMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because window features must be set before the window's
        // content is set.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        dialogBuilder = new AlertDialog.Builder(this);
        // A null root means the layout's own root layout parameters are not applied; the dialog
        // places the view through setView below.
        dialogView = inflater.inflate(R.layout.block_dialog, null);
        blockImg = (ImageView) dialogView.findViewById(R.id.blockImg);
        blockName = (TextView) dialogView.findViewById(R.id.block_Name);
        blockDesc = (TextView) dialogView.findViewById(R.id.block_Desc);
        blockNumber = (TextView) dialogView.findViewById(R.id.block_Number);
        blockMob = (TextView) dialogView.findViewById(R.id.block_Mob);
        // The dialog cannot be dismissed by back press or an outside tap; its OK button closes it
        // and this activity with it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                finish();
            }
        });
        dialogBuilder.setInverseBackgroundForced(true);
        dialogBuilder.setView(dialogView);
        // create builds the dialog from everything set on the builder so far, so all builder calls
        // must come before it.
        dialog = dialogBuilder.create();
        dialog.show();

    }
}
