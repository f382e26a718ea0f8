/*
 * Drives a file browser screen. A background SearchTask lists the current directory, and
 * FileListAdapter shows the results in a ListView. The screen offers copy, cut, delete, zip,
 * share, rename, properties and search actions. Navigation changes currentDir and calls
 * reloadList. The task's callbacks then feed onFilesLoaded, which rebuilds fileItems, refreshes
 * the action buttons and the path spinner, and then scrolls to a pending file or restores a saved
 * scroll position. Copy and cut snapshot the adapter's selection into selectedFiles, and that
 * snapshot decides whether paste is offered. When started for ACTION_GET_CONTENT the screen acts
 * as a picker and hands the chosen file back as the activity result.
 */
package com.telvoria.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvoria.activity.AdActivity;
import com.telvoria.activity.IntentHelper;
import com.telvoria.file.CopyMoveListener;
import com.telvoria.file.DeleteDialog;
import com.telvoria.file.DeleteListener;
import com.telvoria.file.FileInfoTask;
import com.telvoria.file.FileUtils;
import com.telvoria.callback.FileProgressListener;
import com.telvoria.root.RootManager;
import com.telvoria.storage.StorageUtils;
import com.telvoria.copy.CopyListener;
import com.telvoria.copy.CopyProgressController;
import com.telvoria.copy.ZipCallback;
import com.telvoria.copy.ZipTask;
import com.telvoria.util.StringUtils;
import com.telvoria.usbsharp.R;
import com.telvoria.util.InputMethodUtils;
import com.telvoria.util.ShareSender;
import com.telvoria.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FileBrowserActivity extends AdActivity implements 
	CopyListener, ZipCallback, FileProgressListener, 
	CopyMoveListener, DeleteListener, FileBrowser,
	SelectionListener, SearchResultListener {
	
	/**
	 * The single task used for both plain listings and searches. reloadList and startSearch start
	 * a new one only when this is null or FINISHED.
	 */
	private SearchTask listTask;
	
	/**
	 * Backed by pathParts. refreshPathSpinner edits that list in place and then notifies this
	 * adapter.
	 */
	private ArrayAdapter pathSpinnerAdapter;
	
	/**
	 * Path segments for the title spinner, ordered so that index 0 is the current folder.
	 */
	private ArrayList<String> pathParts;
	
	private RefreshReceiver startReceiver;

	private ListView fileList;

	/**
	 * Snapshot of the adapter's selection, taken by copySelected and cutSelected. The adapter's
	 * own selection is cleared afterwards, so this array alone drives the paste button through
	 * hasSelection.
	 */
	File[] selectedFiles;
	
	FileListAdapter fileAdapter;

    private Button editButton;
    
    private ImageButton pasteButton;
    private ImageButton copyButton;
    private ImageButton selectAllButton;
    private ImageButton cutButton;
    private ImageButton deleteButton;
    private ImageButton newFolderButton;
    private ImageButton newTextButton;
    private ImageButton iconsButton;
    private ImageButton renameButton;
    private ImageButton archiveButton;
	private ImageButton backButton;
    private ImageButton homeButton;
    private ImageButton sortButton;
    
    private Spinner titleSpinner;

    EditText searchBox;

    /**
     * Set to true by copySelected and false by cutSelected. It stays null until one of them runs.
     */
    Boolean isCopyMode;

	ArrayList fileItems = new ArrayList();

	/**
	 * Starts at the preferred explorer folder. onCreate may replace it with an intent extra or the
	 * picker's data Uri.
	 */
	protected File currentDir = com.telvoria.preferences.AppPreferences.getExplorerDir();
	
	/**
	 * One-shot target for scrolling: selectPendingFile clears it after the next load, whether or
	 * not the file was found.
	 */
	protected File pendingSelection = null;

	private Boolean hasSearchQuery = false;
	
	/**
	 * When true, the next load restores the scroll state saved for the new currentDir, unless a
	 * pending selection takes precedence.
	 */
	private Boolean pendingRestore = false;

	/**
	 * Saved ListView states keyed by directory path. Entries are added by saveScrollPosition and
	 * removed by goUp for the folder being left.
	 */
	private HashMap scrollStates = new HashMap();

	/**
	 * Anything other than PickerNone makes the screen a picker: no context menu, a different
	 * options menu, and Back cancels the pick.
	 */
	protected PickerMode pickerMode = PickerMode.PickerNone;
	
	private Handler handler = new Handler(new BrowserHandlerCallback(this));

	private AdapterView.OnItemSelectedListener spinnerListener = new PathSpinnerListener(this);

    /**
     * Each click listener is built with this activity. bindButtons and onCreate attach them to
     * their views.
     */
    private View.OnClickListener copyListener = new CopySelectedListener(this);
    
    private View.OnClickListener cutListener = new CutSelectedListener(this);

	private View.OnClickListener deleteListener = new DeleteSelectedListener(this);

	private View.OnClickListener iconsListener = new SortDialogListener(this);
    
    private View.OnClickListener newFolderListener = new NewFolderListener(this);

	private View.OnClickListener renameListener = new EditSelectedFileListener(this);

    private View.OnClickListener archiveListener = new ZipSelectedListener(this);

    private View.OnClickListener newTextListener = new CreateFileClickListener(this);
    
	private View.OnClickListener pasteListener = new PasteClickListener(this);

	private View.OnClickListener editListener = new PickerConfirmClickListener(this);

    private View.OnClickListener backListener = new ShowOptionsClickListener(this);
    
    private View.OnClickListener homeListener = new SelectAllClickListener(this);

	private View.OnClickListener sortListener = new SortOrderClickListener(this);

	private View.OnClickListener selectAllListener = new ViewMenuClickListener(this);

	private View.OnClickListener cancelSearchListener = new SearchCloseClickListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
	
	/**
	 * Used in picker mode. It hides every child of the bottom bar except the icons and home
	 * buttons, and forces those two to be visible.
	 */
	private void hideNonIconButtons() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout_paste);
        int length = layout.getChildCount();
        for (int i = 0; i < length; i++) {
            View child = layout.getChildAt(i);
            if (child.getId() != R.id.iconsBtn && child.getId() != R.id.homeBtn) {
                child.setVisibility(View.GONE);
            } else {
            	child.setVisibility(View.VISIBLE);
            }
        }
	}
	
	/**
	 * Paste visibility follows the copy/cut snapshot, not the live selection. In edit mode the
	 * operation buttons also depend on whether anything is currently checked.
	 */
	final void refreshActionButtons() {
        // A picker keeps only the icons and home buttons.
        if (isPickerMode()) {
            hideNonIconButtons();
            return;
        }
        final Boolean hasSelection = hasSelection();
        if (isEditing()) {
            updateButtonVisibility(hasSelection, hasSelectedItems());
        } else {
            showNonEditButtons(hasSelection);
        }
	}

	Boolean isEditing() {
		return fileAdapter.isSelectionMode();
	}
	
	final void clearSelection() {
		fileAdapter.getSelectedFiles().clear();
	}

	/**
	 * Copies the adapter's selected values into a new list, so callers can index it without
	 * touching the adapter's map.
	 */
	final ArrayList getSelectedFileList() {
		return new ArrayList(fileAdapter.getSelectedFiles().values());
	}
	
	/**
	 * Order follows the values() iteration of the adapter's selection map. zipSelected takes its
	 * name from element 0 of this order.
	 */
	private File[] getSelectedFileArray() {
		ArrayList selectedFiles = getSelectedFileList();
		int i = 0;
		File[] result = new File[selectedFiles.size()];
		for (File file: (ArrayList<File>) selectedFiles) {
			result[i] = file;
			i++;
		}
		return result;
	}

	final void reverseItems(){
        Collections.reverse(fileItems);
        fileAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true only when the pending file is present in the new items and the list was
	 * scrolled to it. onFilesLoaded uses that result to skip the scroll restore.
	 */
	private Boolean selectPendingFile() {
		if (pendingSelection == null) {
			return false;
		}
		int index = indexOfPendingFile(fileItems);
		pendingSelection = null;
		if (index < 0) {
			return false;
		}
		fileList.setSelection(index);
		return true;
	}

	/**
	 * Stores the list's state under the current path, so navigating back here can return to the
	 * same scroll offset.
	 */
	final void saveScrollPosition() {
		if (fileList != null) {
			Parcelable parcelable = fileList.onSaveInstanceState();
			scrollStates.put(currentDir.getPath(), parcelable);
		}
	}

	/**
	 * Collects the paths of the listed items that are not directories and whose names
	 * FileTypes.isVideoFile accepts, in list order.
	 */
	final ArrayList<String> getArchiveFilePaths() {
		ArrayList<String> result = new ArrayList<String>();
		for (FileListItem item: (ArrayList<FileListItem>) fileItems) {
			File file = item.getFile();
			if (file.isDirectory()) {
				continue;
			}
			if (FileTypes.isVideoFile(file.getName())) {
				result.add(item.getFile().getPath());
			}
		}
		return result;
	}

	/**
	 * Keeps the non-directory items whose name and MIME type, looked up from the name, pass
	 * FileTypes.isEditableFile.
	 */
	final ArrayList<String> getMatchingFilePaths() {
		ArrayList<String> result = new ArrayList<String>();
		for (FileListItem item: (ArrayList<FileListItem>) fileItems) {
			File file = item.getFile();
			if (file.isDirectory()) {
				continue;
			}
			String filename = file.getName();
			String mimeType = com.telvoria.server.MimeTypes.getMimeTypeByPath(filename);
			if (FileTypes.isEditableFile(filename, mimeType)) {
				result.add(item.getFile().getPath());
			}
		}
		return result;
	}

	/**
	 * Needs at least one selected file, because the archive name comes from the first one. The
	 * name goes through findUniqueFile inside currentDir, and the task gets that result split into
	 * its parent folder and file name.
	 */
	final void zipSelected() {
		File[] selectedFiles = getSelectedFileArray();
		String fileName = getZipName(selectedFiles[0]);
		File arcPath = com.telvoria.file.FileUtils.findUniqueFile(new File(currentDir, fileName));
		ZipTask task = new ZipTask(this, arcPath.getParentFile(), 
				com.telvoria.file.FileUtils.getNameOrEmpty(arcPath), this);
		task.execute(selectedFiles);
	}

	/**
	 * Unless root access is enabled, a non-empty unreadable-files message aborts with a toast. The
	 * selection is snapshotted before edit mode is left, because setEditMode with refresh clears
	 * the adapter selection.
	 */
	final void copySelected() {
		File[] selectedFiles = getSelectedFileArray();
		if (!RootManager.isRootEnabled()) {
			String message = FileMessages.unreadableFilesMessage(selectedFiles);
			if (!StringUtils.isEmpty(message)) {
				ToastUtils.showLongToast(message);
				return;
			}
		}
		isCopyMode = true;
		snapshotSelection();
		if (isEditing()) {
			setEditMode(false, true);
		}
		refreshActionButtons();
    	ToastUtils.showShortToast(R.string.copy);
	}

	/**
	 * Same flow as copy, but the check is on writable parent folders, since a cut must remove the
	 * originals.
	 */
	final void cutSelected() {
		File[] selectedFiles = getSelectedFileArray();
		if (!RootManager.isRootEnabled()) {
			String message = FileMessages.unwritableParentsMessage(selectedFiles);
			if (!StringUtils.isEmpty(message)) {
				ToastUtils.showLongToast(message);
				return;
			}
		}
		isCopyMode = false;
		snapshotSelection();
		if (isEditing()) {
			setEditMode(false, true);
		}
		refreshActionButtons();
    	ToastUtils.showShortToast(R.string.cut);
	}

	private void shareSelected() {
		new ShareSender(getSelectedFileArray(), this).sendAttachments();
	}
	
	/**
	 * The OK and Cancel listeners both receive the EditText, so they can read the typed name or
	 * deal with the input.
	 */
	final void showNewFolderDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.newfolder));
        EditText newFolderText = new EditText(this);
        newFolderText.setHint(getString(R.string.enter_folder_name));
        newFolderText.setSingleLine();
        alert.setView(newFolderText);
        alert.setPositiveButton(android.R.string.ok, new CreateFolderOkListener(this, newFolderText));
        alert.setNegativeButton(android.R.string.cancel, new InputDismissListener(this, newFolderText));
        Dialog dialog = alert.create();
        com.telvoria.util.InputMethodUtils.setDialogSoftInputMode(dialog);
        dialog.show();
	}

	final void showExtractDialog() {
	    String[] items = { getString(R.string.extract_here) };
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.choose).setItems(items, new SortChoiceListener(this)).show();
	}

	/**
	 * Applies the same writable-parents check as cut before DeleteDialog starts. Deletion reports
	 * back through onDeleted.
	 */
	final void deleteSelected() {
		File[] selectedFiles = getSelectedFileArray();
		if (!RootManager.isRootEnabled()) {
			String message = FileMessages.unwritableParentsMessage(selectedFiles);
			if (!StringUtils.isEmpty(message)) {
				ToastUtils.showLongToast(message);
				return;
			}
		}
    	DeleteDialog deleteDialog = new DeleteDialog(this, this);
    	deleteDialog.startDelete(selectedFiles);
	}

	final void confirmDelete() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(R.string.delete)
	            .setMessage(FileMessages.deleteConfirmMessage(getSelectedFileList()));
	    	builder.setPositiveButton(R.string.ok, new ConfirmRefreshListener(this))
	    			.setNegativeButton(R.string.cancel, new DialogDismissListener(this)).create().show();
	}

	/**
	 * Properties and file access apply to the single checked item only when edit mode has exactly
	 * one selection. Otherwise they apply to the folder being shown.
	 */
	private File getPropertyTarget() {
		File file =  currentDir;
        if (isEditing() && fileAdapter.getSelectedFiles().size() == 1) {
            file = (File) getSelectedFileList().get(0);
        }
        return file;
	}

	/**
	 * Acts only while the tag says everything is selected. It restores the select-all icon and
	 * sets the tag to false, so isAllSelected reads false after edit mode ends.
	 */
	private void resetSelectAllIcon() {
        if (isAllSelected()) {
        	selectAllButton.setImageResource(R.drawable.select_all_style);
        	selectAllButton.setTag(false);
        }
	}

	/**
	 * The currently checked row is the sort order index stored in preferences.
	 */
	final void showSortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.list_by)
               .setSingleChoiceItems(R.array.list_by, com.telvoria.preferences.AppPreferences.getSortOrder(),
                       new ViewPreferenceListener(this))
               .setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create().show();
	}
	
    private Boolean setEditMode(Boolean editMode, Boolean refresh) {
    	return setEditModeAndRefresh(editMode, refresh, false);
    }

    /**
     * The adapter's mode is flipped only when it differs from the requested one, and the edit
     * button text changes only on a real flip. Entering selection mode turns off item focus and
     * uses multiple choice. Passing refresh clears the selection. The list is redrawn only on a
     * flip or when updateList is set. Buttons are always refreshed, and the result is always true.
     */
    private Boolean setEditModeAndRefresh(Boolean editMode, Boolean refresh, Boolean updateList) {
    	Boolean changed = false;
        if (fileAdapter.isSelectionMode() != editMode) {
            fileAdapter.setSelectionMode(!fileAdapter.isSelectionMode());
            changed = true;
        }
        if (fileAdapter.isSelectionMode()) {
        	if (changed) {
        		editButton.setText(getString(R.string.done));
        	}
        	fileList.setItemsCanFocus(false);
            fileList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
        	if (changed) {
        		editButton.setText(getString(R.string.edit));
        	}
            resetSelectAllIcon();
        }
        if (refresh) {
        	clearSelection();
        }
        if (changed || updateList) {
        	fileAdapter.notifyDataSetChanged();
        }
        refreshActionButtons();
        return true;
    }

    void toggleSelectAll(View view) {
        final ImageButton selectAll = (ImageButton) view;
        if (isAllSelected()) {
            selectAll.setImageResource(R.drawable.select_all_style);
            selectAll.setTag(false);
            setEditModeAndRefresh(true, true, true);
        } else {
            selectAll.setImageResource(R.drawable.deselete_all_style);
            selectAll.setTag(true);
            clearSelection();
            fileAdapter.addAllSelected(fileItems);
            setEditModeAndRefresh(true, false, true);
        }
    }

    void selectItem(FileListItem item) {
        fileAdapter.addSelected(item);
    }

	// Path parts are listed from the deepest folder up to the root.
	private void refreshPathSpinner(Boolean updateView) {
		pathParts.clear();
		// For a path such as /storage/emulated/0, the split with limit -1 gives "", "storage",
		// "emulated", "0". Walking that backwards yields 0, emulated, storage, and then the empty
		// leading part passed through defaultIfEmpty with "/".
		if (com.telvoria.file.FileUtils.isRoot(currentDir)) {
			pathParts.add(File.separator);
		} else {
			String[] parts = currentDir.getPath().split(File.separator, -1);
			for (int i = parts.length - 1; i >= 0; i--) {
				pathParts.add(StringUtils.defaultIfEmpty(parts[i], "/"));
			}
		}
		// setupSpinner calls this with false before the adapter exists, so the notify and
		// selection steps must be skipped there.
		if (updateView) {
			pathSpinnerAdapter.notifyDataSetChanged();
			// Index 0 is the deepest segment, so selecting it shows the current folder as the
			// spinner title.
			titleSpinner.setSelection(0);
		}
	}

	Boolean setEditModeAndClear(Boolean refresh) {
        return setEditMode(refresh, true);
    }
	
	/**
	 * Used in edit mode. When items are checked, the create, icons and home buttons hide and the
	 * delete, copy, cut and archive buttons show, and the reverse happens when nothing is checked.
	 * Rename appears only for exactly one checked item.
	 */
	private void updateButtonVisibility(Boolean showPaste, Boolean showOperation) {
		int operationVisibility;
		if (showOperation) {
			operationVisibility = View.VISIBLE;
		} else {
			operationVisibility = View.GONE;
		}
		iconsButton.setVisibility(showOperation ? View.GONE : View.VISIBLE);
		newFolderButton.setVisibility(iconsButton.getVisibility());
		newTextButton.setVisibility(iconsButton.getVisibility());
		homeButton.setVisibility(iconsButton.getVisibility());
		deleteButton.setVisibility(operationVisibility);
		copyButton.setVisibility(operationVisibility);
		cutButton.setVisibility(operationVisibility);
		archiveButton.setVisibility(operationVisibility);
		pasteButton.setVisibility(showPaste ? View.VISIBLE : View.GONE);
		if (showOperation && fileAdapter.getSelectedFiles().size() == 1) {
			renameButton.setVisibility(View.VISIBLE);
		} else {
			renameButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or empty query counts as no search. Whitespace alone counts as a query.
	 */
	void updateSearchState(String query) {
		if (query == null || query.equals("")) {
			hasSearchQuery = false;
		} else {
			hasSearchQuery = true;
		}
	}

	/**
	 * Non-edit layout: the create, icons and home buttons are shown and every selection operation
	 * is hidden. Paste still follows the clipboard snapshot. A picker never gets here:
	 * refreshActionButtons hides these buttons for it instead.
	 */
	private void showNonEditButtons(Boolean showPaste) {
		homeButton.setVisibility(View.VISIBLE);
        iconsButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
        cutButton.setVisibility(View.GONE);
        pasteButton.setVisibility(showPaste ? View.VISIBLE : View.GONE);
        renameButton.setVisibility(View.GONE);
        newFolderButton.setVisibility(View.VISIBLE);
        newTextButton.setVisibility(View.VISIBLE);
        archiveButton.setVisibility(View.GONE);
	}

	/**
	 * Clears first, so a null source leaves an empty list. Folders reported as inaccessible get
	 * the system folder icon, and files get an icon chosen by their lower-case extension.
	 */
	private void loadItems(ArrayList<File> src) {
		fileItems.clear();
		if (src == null) {
			return;
		}
		for (File file: src) {
			int icon;
			if (file.isDirectory()) {
				if (com.telvoria.file.FileUtils.isInaccessible(file)) {
					icon = R.drawable.folder_sys;
				} else {
					icon = R.drawable.folder;
				}
			} else {
				String suffix = com.telvoria.file.FileUtils.getLowerExtension(file);
				icon = AppInitializer.getIconForExtension(suffix);
			}
	    	fileItems.add(new FileListItem(file, icon));
	    }
	}
	
	/**
	 * Matches with File.equals, which compares abstract paths. The first matching position is
	 * returned, and -1 means no pending file or no match.
	 */
	private int indexOfPendingFile(ArrayList<FileListItem> items) {
		if (pendingSelection == null) {
			return -1;
		}
		for (int i = 0; i < items.size(); i++) {
			FileListItem item = items.get(i);
			if (item.getFile().equals(pendingSelection)) {
				return i;
			}
		}
		return -1;
	}

	void pasteFiles(Boolean keepOriginal) {
		File[] selectedFiles = getSelectedFileArray();
    	CopyProgressController progressController = new CopyProgressController(this, this);
    	progressController.start(currentDir, selectedFiles, keepOriginal);
	}

	/**
	 * Does nothing when no state was saved for that path, so the list keeps whatever position it
	 * has.
	 */
	private void restoreScrollPosition(File dir) {
        Parcelable pa = (Parcelable) scrollStates.get(dir.getPath());
        if (pa != null) {
        	fileList.onRestoreInstanceState(pa);
        }
	}

	/**
	 * Called with the results of both listings and searches. A pending selection wins over scroll
	 * restore. If it wins, pendingRestore stays set and is used on a later load.
	 */
	private void onFilesLoaded(ArrayList<File> files) {
		// A listing cancelled in onDestroy still reports here, after the list is gone.
		if (isDestroyed()) {
			return;
		}
		loadItems(files);
		fileAdapter.setFiles(fileItems);
		refreshActionButtons();
		refreshPathBar();
		if (!selectPendingFile()) {
			if (pendingRestore) {
				pendingRestore = false;
				restoreScrollPosition(currentDir);
			}
		}
	}

	/**
	 * Reuses the launching intent for the result. A picked file is returned as a file Uri with
	 * RESULT_OK, and null returns RESULT_CANCELED.
	 */
	final void finishWithResult(File pickedFile){
		Intent intent = getIntent();
		if (pickedFile != null) {
			Uri pickUri = Uri.fromFile(pickedFile);
			intent.setData(pickUri);	
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED, intent);
		}
		finish();
	}

	/**
	 * The zip name is the base name of the first selected file with the zip extension appended.
	 */
	private String getZipName(File firstFile) {
		String zipName = com.telvoria.file.FileUtils.getBaseName(firstFile.getName());
		return com.telvoria.file.FileUtils.appendExtension(zipName, "zip");
	}

	/**
	 * Counting runs in FileInfoTask. The results come back through onProgress, which builds the
	 * dialog.
	 */
	private void showProperties(File file) {
		FileInfoTask infoTask = new FileInfoTask(this, this);
		infoTask.execute(file);
	}
	
	/**
	 * A null file falls back to getPropertyTarget. The refresh flag is true whenever the target is
	 * not the folder being shown.
	 */
	private void openFileAccess(File file) {
		if (file == null) {
			file = getPropertyTarget();
		}
		Boolean isRefresh = !file.equals(currentDir);
		IntentHelper.startWithBooleanExtra("PARAMETER_FILEPATH_STRING", file.getPath(), 
				"PARAMETER_IS_REFRESH", isRefresh, FileAccessActivity.class, this);
	}
	
    /**
     * pathParts must exist before the adapter wraps it. The first fill happens with updateView
     * false because pathSpinnerAdapter is still null at that point.
     */
    private void setupSpinner() {
		pathParts = new ArrayList<String>();
		refreshPathSpinner(false);
		pathSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, pathParts);
		pathSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		titleSpinner.setAdapter(pathSpinnerAdapter);
		titleSpinner.setSelection(0);
		titleSpinner.setOnItemSelectedListener(spinnerListener);
    }

	final File[] getPendingFiles() {
		return selectedFiles;
	}

	final Boolean hasSearchQuery() {
		return hasSearchQuery;
	}

	private void refreshPathBar() {
		refreshPathSpinner(true);
	}

	final void goHome() {
		navigateTo(com.telvoria.preferences.AppPreferences.getExplorerDir());
	}

	/**
	 * Returns false only when the sort button's tag is Boolean true. A null or false tag gives
	 * true. Both callers pass this value to setIncludeHidden.
	 */
	final Boolean isSortAscending(){	
		final Boolean sortAscending = (Boolean) sortButton.getTag();
        if (sortAscending != null && sortAscending) {
            return false;
        }
        return true;
	}

    private Boolean isAllSelected() {
        final Boolean selected = (Boolean) selectAllButton.getTag();

        if (selected != null && selected) {
            return true;
        }
        return false;
    }
    
	/**
	 * An empty query falls back to a normal listing of currentDir, so clearing the box and
	 * submitting shows the full folder again.
	 */
	final void submitSearch() {
        InputMethodUtils.hideKeyboard(FileBrowserActivity.this);
        updateSearchState(searchBox.getText().toString());
        if (hasSearchQuery()) {
        	String query = searchBox.getText().toString();
            startSearch(query);
        } else {
        	reloadList();
        }
	}

	/**
	 * pendingRestore is set before navigating, so the parent's saved scroll position comes back.
	 * The child's entry is dropped, so re-entering it starts from the top. At the root the parent
	 * is null and no navigation happens.
	 */
	final void goUp() {
		pendingRestore = true;
		File parent = currentDir.getParentFile();
		if (parent != null) {
			scrollStates.remove(currentDir.getPath());
			navigateTo(parent);
		}
	}

	private void snapshotSelection() {
		selectedFiles = getSelectedFileArray();
	}

	/**
	 * Reads the copy/cut snapshot, not the adapter, so paste stays available after edit mode ends.
	 */
	private Boolean hasSelection() {
		if(selectedFiles == null) {
			return false;
		}
		return selectedFiles.length > 0;
	}
	
	private Boolean hasSelectedItems() {
		return fileAdapter.getSelectedFiles().size() > 0;
	}

	@Override
	public void onSelectionChanged(FileListItem file,
			Boolean isChecked) {
        fileAdapter.setSelected(file, isChecked);
        refreshActionButtons();
	}

	/**
	 * Every copy, zip, paste and cancel callback below marks a file as pending before reloading,
	 * so the refreshed list scrolls to it.
	 */
	@Override
	public void onCopySuccess(File item) {
        selectFile(item);
        reloadList();
	}

	@Override
	public void onProgress(File parent, long filesSize, Long folderNum,
			Long fileNum) {

		// A null parent produces no dialog.
		if (parent != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(R.layout.file_property, null);
			TextView name = (TextView) view.findViewById(R.id.textView_name);
			TextView lastModi = (TextView) view.findViewById(R.id.textView_last_modi);
			TextView size = (TextView) view.findViewById(R.id.textView_size);
			TextView folder = (TextView) view.findViewById(R.id.textView_folder);
			TextView subNum = (TextView) view.findViewById(R.id.textView_contents);
			TextView permission = (TextView)view.findViewById(R.id.textView_permissionValue);
			// kk is the 1–24 hour field of android.text.format.DateFormat.
			String lastModiString = (String) DateFormat.format("MM/dd/yyyy kk:mm:ss", parent.lastModified());
			name.setText(parent.getPath());
			lastModi.setText(lastModiString);
			size.setText(com.telvoria.file.FileUtils.formatSize(filesSize) + "(" + filesSize + " bytes)");
			permission.setText(com.telvoria.file.FileUtils.getPermissionDescription(parent));
			// Folders show folder and file counts. For a plain file the folder and contents rows
			// are hidden instead.
			if(parent.isDirectory()){
				subNum.setText(folderNum + " folders, " + fileNum + " files");
			}else{
				folder.setVisibility(View.GONE);
				subNum.setVisibility(View.GONE);
			}

			builder.setTitle(R.string.property).setView(view)
			.setPositiveButton(R.string.ok, new DismissDialogListener(this)).create().show();
		}
	}

	@Override
	public void onZipFinished(File targetFile, Boolean success, String code) {
        // The success flag and code are not read here. The list is reloaded and the target named
        // in a toast in every case.
        selectFile(targetFile);
        setEditModeAndRefresh(false, true, false);
        reloadList();
    	ToastUtils.showShortToast(targetFile.getName());
	}

	@Override
	public void onSuccess(Boolean keepOriginal, File dir) {
		selectFile(dir);
		reloadList();
	}

	protected void startSearch(String query) {
        // A new search is ignored while any listing or search task is still running.
        if (listTask == null || (listTask.getStatus() == AsyncTask.Status.FINISHED)) {
            listTask = new SearchTask(this, currentDir, this, true, true);
            listTask.setIncludeHidden(isSortAscending());
            listTask.execute(query);
        }
	}

	@Override
	public void onSearchCancelled(ArrayList keep) {
        onFilesLoaded(keep);
	}

	@Override
	public void onCopyFailure(File file) {
		selectFile(file);
		reloadList();
	}

	@Override
	public void onCancel(Boolean keepOriginal, File dir) {
		onSuccess(keepOriginal, dir);
	}

	@Override
	public void onSearchFinished(ArrayList result) {
        onFilesLoaded(result);
	}

	@Override
	public void selectFile(File file) {
		pendingSelection = file;
	}

	@Override
	public void onCancelled() {
        reloadList();	
	}

	/**
	 * The selection is cleared only when the folder actually changes. A restore already requested
	 * by goUp is kept. Otherwise one is requested when FileUtils.isSameOrAncestor holds for the
	 * old and new folders.
	 */
	protected void navigateTo(File dir){
		if(!dir.equals(currentDir)){
			clearSelection();
		}
		if (!pendingRestore) {
			pendingRestore = com.telvoria.file.FileUtils.isSameOrAncestor(currentDir, dir);
        }
        currentDir = dir;
        reloadList();
    }

	@Override
	public void onDeleted() {
		setEditModeAndRefresh(false, true, false);
        reloadList();
	}

	@Override
	public File getCurrentDir() {
		return currentDir;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	/**
	 * onFilesLoaded and refreshActionButtons use these button fields, so they must be bound before
	 * a listing result is delivered.
	 */
	public void bindButtons(){
    	pasteButton = (ImageButton) findViewById(R.id.pasteBtn);
    	selectAllButton = (ImageButton) findViewById(R.id.selectAllBtn);
    	copyButton = (ImageButton) findViewById(R.id.copyBtn);
    	cutButton = (ImageButton) findViewById(R.id.cutBtn);
    	deleteButton = (ImageButton) findViewById(R.id.deleteBtn);
    	deleteButton.setOnClickListener(deleteListener);
        iconsButton = (ImageButton) findViewById(R.id.iconsBtn);
        iconsButton.setOnClickListener(iconsListener);
        pasteButton.setOnClickListener(pasteListener);
        selectAllButton.setOnClickListener(selectAllListener);
        copyButton.setOnClickListener(copyListener);
        cutButton.setOnClickListener(cutListener);
        newFolderButton = (ImageButton) findViewById(R.id.newfolderBtn);
        newTextButton = (ImageButton) findViewById(R.id.newtextBtn);
        newFolderButton.setOnClickListener(newFolderListener);
        newTextButton.setOnClickListener(newTextListener);
        renameButton = (ImageButton) findViewById(R.id.renameBtn);
        renameButton.setOnClickListener(renameListener);
        archiveButton = (ImageButton) findViewById(R.id.archiveBtn);
        archiveButton.setOnClickListener(archiveListener);
        homeButton = (ImageButton) findViewById(R.id.homeBtn);
        homeButton.setOnClickListener(homeListener);
	}
	
    protected Boolean isPickerMode() {
    	if (pickerMode != PickerMode.PickerNone) {
    		return true;
    	}
    	return false;
    }

	protected void clearItems() {
		fileAdapter.removeMissingFiles();
	}

	/**
	 * A task still running is cancelled, so the listing shown is always of currentDir. Items for
	 * files that no longer exist are pruned before the new listing starts. INVISIBLE keeps the
	 * back button's space in the bar at the root.
	 */
	public void reloadList() {
		if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED) {
			listTask.cancel(true);
		}
        clearItems();
        listTask = new SearchTask(this, currentDir, this, false, false);
        listTask.setIncludeHidden(isSortAscending());
        listTask.execute("");
        backButton.setVisibility(com.telvoria.file.FileUtils.isRoot(currentDir) ? View.INVISIBLE : View.VISIBLE);
	}

	public FileBrowserActivity self() {
		return this;
	}

	/**
	 * In picker mode Back cancels the pick. At the filesystem root it asks to exit. Otherwise it
	 * moves to the parent folder.
	 */
	@Override
	public void onBackPressed() {
        if (isPickerMode()) {
        	finishWithResult(null);
        } else if (com.telvoria.file.FileUtils.isRoot(currentDir)) {
            ToastUtils.showExitDialog(this);
        } else {
            goUp();
        }
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
        // The pressed row is used directly only by rename, properties, open-as and file access.
        // Copy, cut, share, delete and zip act on the adapter selection set in
        // onCreateContextMenu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        int position = info.position;
        FileListItem item = (FileListItem) fileItems.get(position);
        File fileItem = item.getFile();
        switch (menuItem.getItemId()) {
            case R.id.file_copy:
                copySelected();
                return true;
            case R.id.file_cut:
                cutSelected();
                return true;
            case R.id.file_share:
                shareSelected();
                return true;
			case R.id.file_rename:
                IntentHelper.startWithIntExtra("PARAMETER_FILEPATH_STRING", fileItem.getPath(), 
                		"PARAMETER_TYPE", EditFileMode.ModifyFile.ordinal(), EditTextActivity.class, this);
				return true;
			case R.id.file_delete:
                confirmDelete();
				return true;
            case R.id.file_zip:
                zipSelected();
                return true;
			case R.id.file_unzip:
                showExtractDialog();
				return true;
			case R.id.file_property:
            	showProperties(fileItem);
				return true;
            case R.id.open_as:
                IntentHelper.openFile(fileItem, this);
                return true;
            case R.id.file_access:
            	openFileAccess(fileItem);
            	return true;
			default:
				break;
		}
		// Every item, including unknown ids, is reported as handled.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filemanager);
		
        // Registered for the start action here and unregistered in onDestroy.
        startReceiver = new RefreshReceiver(this);
        IntentFilter f = new IntentFilter();
        f.addAction("com.telvoria.filemanager.FileManagerBase.action.start");
        registerReceiver(startReceiver, f);

		String filePath = getFilePathExtra();
        if (!StringUtils.isEmpty(filePath)) {
            currentDir = new File(filePath);
        }
		
		// For ACTION_GET_CONTENT with a PARAMETER_TYPE extra, the data Uri's path becomes the
		// start folder and the int extra is used as an index into PickerMode.values(). Without the
		// extra, the picker picks files.
		if (Intent.ACTION_GET_CONTENT.equals(getIntent().getAction())) {
			if (getIntent().hasExtra("PARAMETER_TYPE")) {
				Uri sdcard = getIntent().getData();
				if (sdcard != null) {
					currentDir = new File(sdcard.getPath());
				}
				int mode = getIntent().getIntExtra("PARAMETER_TYPE", 0);
	            pickerMode = PickerMode.values()[mode];
			} else {
				pickerMode = PickerMode.PickerFile;
			}
			hideNonIconButtons();
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
			setupAdView(mainLayout);
		}
		
		backButton = (ImageButton) findViewById(R.id.file_navigation_bar).findViewById(R.id.button_back);
        editButton = (Button) findViewById(R.id.file_navigation_bar).findViewById(R.id.editButton);
        // File pickers have no edit button. Folder pickers relabel it Done, and other modes keep
        // it with editListener.
        if (pickerMode == PickerMode.PickerFile) {
        	editButton.setVisibility(View.GONE);
        } else {
	        if (pickerMode == PickerMode.PickerFolder) {
	        	editButton.setText(R.string.done);
	        }
	        editButton.setOnClickListener(editListener);
        }
        searchBox = (EditText) findViewById(R.id.file_navigation_bar).findViewById(R.id.search);
		sortButton = (ImageButton) findViewById(R.id.file_navigation_bar).findViewById(R.id.asc_desc_sort);
		sortButton.setOnClickListener(sortListener);
		ImageButton cancelSearch = (ImageButton) 
				findViewById(R.id.file_navigation_bar).findViewById(R.id.cancelSearch);
		cancelSearch.setOnClickListener(cancelSearchListener);
		backButton.setOnClickListener(backListener);
		titleSpinner = (Spinner) findViewById(R.id.spinnerTitle);
		setupSpinner();

		fileList = (ListView) findViewById(R.id.listView1);
		fileList.setOnCreateContextMenuListener(this);
		// The adapter must exist before reloadList, because reloadList calls clearItems on it.
		fileAdapter = new FileListAdapter(this, fileItems, this);
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(itemClickListener);
        
        reloadList();
        bindButtons();

        FileUtils.clearAppData();

		searchBox.setOnEditorActionListener(new SearchActionListener(this));
    	
    	// The wake lock set up here is acquired in onResume and released in onPause.
    	initWakeLock();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// In picker mode no context menu is built, so long presses do nothing.
		if (isPickerMode()) {
			return;
		}

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;

		// In edit mode the pressed item is added to the existing selection. Otherwise the
		// selection is reset to just that item, so the menu acts on it alone.
		if (isEditing()) {
			fileAdapter.addSelected((FileListItem) fileItems.get(position));
		} else {
            clearSelection();
            fileAdapter.addSelected((FileListItem) fileItems.get(position));
        }

		getMenuInflater().inflate(R.menu.file_context_menu, menu);
		ArrayList selectedFiles = getSelectedFileList();
		// Unzip appears only when every selected file passes the zip check. Properties, rename,
		// open-as (files only) and file access (root only) require exactly one selected item.
		if (FileTypes.allZipFileList(selectedFiles)) {
			menu.findItem(R.id.file_unzip).setVisible(true);
		}

		if (selectedFiles.size() == 1) {
			menu.findItem(R.id.file_property).setVisible(true);
			menu.findItem(R.id.file_rename).setVisible(true);
			
			File onlyFile = (File) selectedFiles.get(0);
			if (!onlyFile.isDirectory()) {
				menu.findItem(R.id.open_as).setVisible(true);
			}
			if (RootManager.isRootEnabled()) {
				menu.findItem(R.id.file_access).setVisible(true);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Cleared first, so the activity's own menu replaces anything added by the superclass.
		menu.clear();
		if (isPickerMode()) {
			getMenuInflater().inflate(R.menu.pick_file_context_menu, menu);
		} else {
			getMenuInflater().inflate(R.menu.file_manager_menu, menu);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(startReceiver);
		startReceiver = null;
		if (listTask != null) {
			listTask.cancel(true);
		}
		listTask = null;
		fileItems = null;
		fileAdapter = null;
		pathSpinnerAdapter = null;
		pathParts = null;
		selectedFiles = null;
		scrollStates = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.sharefile: {
                shareSelected();
				break;
			}
	
			case R.id.home: {
				goHome();
				break;
			}
	
			// Toggles the search bar. Showing it focuses the box and toggles the keyboard, and
			// hiding it clears focus and hides the keyboard.
			case R.id.search_files: {
                LinearLayout searchLayout = (LinearLayout) findViewById(R.id.file_navigation_bar).findViewById(R.id.searchLayout);
                if (searchLayout.getVisibility() == View.GONE) {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchBox.requestFocus();
                    com.telvoria.util.InputMethodUtils.toggleKeyboard(FileBrowserActivity.this);
                } else {
                    searchLayout.setVisibility(View.GONE);
                    searchBox.clearFocus();
                    com.telvoria.util.InputMethodUtils.hideKeyboard(FileBrowserActivity.this);
                }
				break;
			}
			
			case R.id.list_by: {
                showSortDialog();
				break;
			}
	
			case R.id.sdcard_item: {
				// Navigates only when a first volume path is available.
				String sdcard = StorageUtils.getFirstVolumePath();
				if (sdcard != null) {
					this.navigateTo(new File(sdcard));
				}
	            break;
			}
	
			case R.id.change_file_access: {
	            openFileAccess(null);
				break;
			}
	
			case R.id.propertyInfo: {
	            showProperties(getPropertyTarget());
				break;
			}
	
			case R.id.exit: {
                ToastUtils.showExitDialog(this);
	            break;
			}
	
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (!isPickerMode()) {
		    // The share/exit check runs only when the inflated menu has a share item. Share shows
		    // in edit mode and exit outside it.
		    if (menu.findItem(R.id.sharefile) != null) {
                if (isEditing()) {
                	menu.findItem(R.id.sharefile).setVisible(true);
                	menu.findItem(R.id.exit).setVisible(false);
                } else {
                	menu.findItem(R.id.sharefile).setVisible(false);
                	menu.findItem(R.id.exit).setVisible(true);
                }
		    }
            // With root enabled, the file access item replaces the home item.
            if (RootManager.isRootEnabled()) {
            	menu.findItem(R.id.change_file_access).setVisible(true);
            	menu.findItem(R.id.home).setVisible(false);
            } else {
            	menu.findItem(R.id.change_file_access).setVisible(false);
            	menu.findItem(R.id.home).setVisible(true);
            }

			MenuItem item = menu.findItem(R.id.sdcard_item);
			// The SD card item appears only when at least one external volume is listed.
			if (StorageUtils.listExternalVolumes().size() > 0) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
