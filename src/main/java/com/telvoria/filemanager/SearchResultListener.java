package com.telvoria.filemanager;

import java.util.ArrayList;

/**
 * 文件查找结果，当找到相应文件后，把数据传给调用和执行该过程的操作<br/>
 * Function to show the search result, find the fit files
 */
public interface SearchResultListener {

    /**
     * 文件搜索完成时调用
     */
    public void onSearchFinished(ArrayList searchResult);

    /**
     * 文件搜索被取消时调用
     */
    public void onSearchCancelled(ArrayList searchResult);
}
