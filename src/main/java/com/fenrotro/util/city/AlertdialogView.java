/*
 * Shows a plain list dialog as soon as an instance is constructed; tapping an entry copies that
 * entry's string into the supplied TextView.
 */
package com.fenrotro.util.city;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;

public class AlertdialogView {
    public AlertdialogView(Context context, final TextView views,final String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index into items, so the text set always matches the
                // row chosen.
                views.setText(items[which]);
            }
        });
        builder.create().show();

    }

    public AlertdialogView(Context context, final TextView views,final List<String> itemList) {
        // Copies the list into an array so both constructors hand setItems the same kind of data.
        String[] items=itemList.toArray(new String[itemList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                views.setText(items[which]);
            }
        });
        builder.create().show();
    }


}
