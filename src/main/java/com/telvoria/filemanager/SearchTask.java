/*
 * Runs a FileLister search under rootDir on a background thread while a progress dialog is shown.
 * The first execute argument is the query. recursive chooses a full tree walk or a one-level
 * listing, and the sort order is read from AppPreferences when the search runs. Results reach the
 * listener either through finishSearch from onPostExecute or through onCancelled, and the dialog
 * is closed after either one.
 */
package com.telvoria.filemanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.telvoria.file.FileLister;
import com.telvoria.preferences.AppPreferences;
import com.telvoria.usbsharp.R;

import java.io.File;
import java.util.ArrayList;

public class SearchTask extends AsyncTask {
    /**
     * Hidden files are included unless setIncludeHidden(false) is called before execute.
     */
    private Boolean recursive = false;
    private Boolean includeHidden = true;
    private File rootDir;
    private SearchResultListener listener;
    private String query;
    private Dialog progressDialog;
    private Boolean cancelable;
    /**
     * Stays null until a listing finishes, so listeners can receive null.
     */
    private ArrayList foundFiles;
    /**
     * Package-visible so that SearchCancelListener can set its cancelled flag while the search
     * runs.
     */
    FileLister searcher;

    public SearchTask(Context context, File rootDir, SearchResultListener listener, Boolean recursive, Boolean cancelable) {
        this.rootDir = rootDir;
        this.listener = listener;
        this.recursive = recursive;
        this.cancelable = cancelable;
        buildProgressDialog(context);
    }

    private void buildProgressDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.search_progress, null);
        // setCancelable(false) blocks the back key and outside taps, so the optional Cancel button
        // is the only way to stop the search from the dialog.
        builder.setView(contentView).setCancelable(false);
        if (cancelable) {
            builder.setPositiveButton(R.string.cancel, new SearchCancelListener(this));
        }
        progressDialog = builder.create();
    }

    protected Boolean runSearch(String... para) {
        // With no arguments nothing is searched, and foundFiles stays null.
        if (para.length == 0) {
            return true;
        }
        try {
            query = para[0];
            searcher = new FileLister(rootDir, true, null, query, includeHidden);
            searcher.setSortMode(AppPreferences.getSortOrder());
            if (recursive) {
                foundFiles = searcher.listFilesRecursive();
            } else {
                foundFiles = searcher.getFiles();
            }
        } catch (Exception ex) {
        }
        // The result is true on every path; if the listing throws, foundFiles keeps its earlier
        // value.
        return true;
    }

    public void setIncludeHidden(Boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    protected void finishSearch(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onSearchFinished(foundFiles);
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    protected void reportProgress(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // AsyncTask passes a raw Object[]; copying it into a String[] requires every execute
        // argument to be a String.
        return runSearch(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            // Whatever the listing had produced at the moment of cancelling is passed on, which
            // may be null.
            listener.onSearchCancelled(foundFiles);
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        finishSearch((Boolean) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((String[]) values);
    }

}
