/*
 * Handler callback that reloads the browser's file list when a message's what is 101 and ignores
 * every other code.
 */
package com.telvoria.filemanager;

import android.os.Handler;
import android.os.Message;

/**
 * 收到刷新消息时刷新文件列表
 */
class BrowserHandlerCallback implements Handler.Callback {
    final FileBrowserActivity browser;

    BrowserHandlerCallback(FileBrowserActivity browser) {
        this.browser = browser;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                browser.reloadList();
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, so the Handler's own handleMessage never
        // sees any of them.
        return true;
    }
}
