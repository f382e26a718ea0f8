/*
 * Backs a ListView of FileListItem rows and keeps the multi-selection state for them. getView
 * binds each row through a recycled ViewHolder: the icon or a media thumbnail, the name, a
 * one-line description, and, in selection mode, a checkbox whose state comes from selectedFiles.
 * Checkbox taps go through SelectionCheckListener to the SelectionListener passed in, and that
 * listener decides whether to call setSelected; a tap does not change the selection by itself.
 */
package com.telvoria.filemanager;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvoria.app.AppApplication;
import com.telvoria.file.FileUtils;
import com.telvoria.media.ThumbnailLoader;
import com.telvoria.usbsharp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * A raw list expected to hold FileListItem objects; getView casts each element.
     */
    private ArrayList files;
    private ThumbnailLoader thumbnailLoader;
    SelectionListener selectionListener;

    /**
     * Selected files keyed by path, in the order they were selected; selecting the same path twice
     * keeps a single entry.
     */
    private LinkedHashMap selectedFiles = new LinkedHashMap();
    private Boolean selectionMode = false;

    public FileListAdapter(Context context, ArrayList files, SelectionListener listener) {
        this.files = files;
        this.inflater = LayoutInflater.from(context);
        this.thumbnailLoader = new ThumbnailLoader(context, ThumbnailLoader.DEFAULT_TYPE);
        this.selectionListener = listener;
    }

    public LinkedHashMap getSelectedFiles() {
        return selectedFiles;
    }

    public void addSelected(FileListItem fi) {
        selectedFiles.put(fi.getFile().getPath(), fi.getFile());
    }

    public void setSelected(FileListItem fi, Boolean selected) {
        if (selected) {
            addSelected(fi);
        } else {
            removeSelected(fi);
        }
    }

    /**
     * Only stores the flag; rows show the change when they are next bound in getView.
     */
    public void setSelectionMode(Boolean flag) {
        selectionMode = flag;
    }

    public void setFiles(ArrayList files) {
        this.files = files;
        this.notifyDataSetChanged();
    }

    /**
     * Keys are gathered first and removed after the loop, because removing from the map while
     * iterating its keySet would throw ConcurrentModificationException.
     */
    public void removeMissingFiles() {
        List toRemove = new ArrayList();
        for (Object key : selectedFiles.keySet()) {
            File f = (File) selectedFiles.get(key);
            if (!f.exists()) {
                toRemove.add((String) key);
            }
        }

        for (String s : (List<String>) toRemove) {
            selectedFiles.remove(s);
        }
    }

    public void removeSelected(FileListItem fi) {
        selectedFiles.remove(fi.getFile().getPath());
    }

    public void addAllSelected(ArrayList fileList) {
        for (FileListItem fi : (ArrayList<FileListItem>) fileList) {
            addSelected(fi);
        }
    }

    public Boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        FileListItem fi = (FileListItem) files.get(i);
        File f = fi.getFile();
        ViewHolder holder;

        // Inflating and looking up child views happens only for new rows; recycled rows reuse the
        // holder stored as the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_list_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView_file);
            holder.nameText = (TextView) convertView.findViewById(R.id.textView_file);
            holder.detailText = (TextView) convertView.findViewById(R.id.textView_detail);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
            holder.checkBox.setOnClickListener(new SelectionCheckListener(this));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is reset on every bind, so a recycled checkbox reports the item now shown rather
        // than the one it was created for.
        holder.checkBox.setTag(fi);
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selectedFiles.get(f.getPath()) != null);
        } else {
            if (holder.checkBox.getVisibility() != View.GONE) {
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        // Media files get a thumbnail from ThumbnailLoader; other files use the item's icon
        // resource.
        if (FileUtils.isMediaFile(f)) {
            thumbnailLoader.loadThumbnail(f, holder.icon);
        } else {
            holder.icon.setImageResource(fi.getIconResId());
        }
        holder.nameText.setText(f.getName());
        holder.detailText.setText(describeFile(f));
        return convertView;
    }

    /**
     * Directories show the system_path text when inaccessible, otherwise the modification time and
     * the permission string. Files show the formatted size, time and permissions, separated by
     * spaces. Any exception is swallowed and the method returns what s held by then: "" for a
     * file, or for a directory possibly the time without permissions.
     */
    private String describeFile(File f) {
        String s = "";
        try {
            if (f.isDirectory()) {
                if (FileUtils.isInaccessible(f)) {
                    s = AppApplication.getAppContext().getString(R.string.system_path);
                } else {
                    s = (String) DateFormat.format("MM/dd/yyyy kk:mm", f.lastModified());
                    s += " " + FileUtils.getPermissionString(f);
                }
            } else {
                String size = Formatter.formatFileSize(AppApplication.getInstance(), f.length());
                StringBuffer sb = new StringBuffer();
                sb.append(size).append(' ');
                sb.append(DateFormat.format("MM/dd/yyyy kk:mm", f.lastModified()))
                        .append(' ');
                sb.append(FileUtils.getPermissionString(f));
                s = sb.toString();
            }
        } catch (Exception e) {
        }

        return s;
    }
}
