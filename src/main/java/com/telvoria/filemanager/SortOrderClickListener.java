package com.telvoria.filemanager;

import android.view.View;
import android.widget.ImageButton;

import com.telvoria.usbsharp.R;

/**
 * 切换正序逆序排序
 */
class SortOrderClickListener implements View.OnClickListener {
    final FileBrowserActivity browser;

    SortOrderClickListener(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View v) {
        ImageButton button = (ImageButton) v;
        // The icon and tag show the order read before reverseItems runs, so a reversed check changes
        // what the button shows.
        if (browser.isSortAscending()) {
            button.setImageResource(R.drawable.order_desc_style);
            button.setTag(true);
        } else {
            button.setImageResource(R.drawable.order_asc_style);
            button.setTag(false);
        }
        browser.reverseItems();
    }
}
