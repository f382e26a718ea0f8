package com.telvoria.callback;

import java.io.File;

/**
 * 文件进度监听
 */
public interface FileProgressListener {

    /**
     * 进度回调
     * @param filePath 目标文件
     * @param complete 当前完成量
     * @param total 总量，可为 null
     * @param speed 速度，可为 null
     **/
    void onProgress(final File filePath,final long complete, final Long total,final Long speed);
}
