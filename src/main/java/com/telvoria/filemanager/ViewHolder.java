/*
 * Cached child views of one list row, stored as the row's tag for reuse.
 */
package com.telvoria.filemanager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

    ImageView icon;
    TextView detailText;
    TextView nameText;
    CheckBox checkBox;
}
