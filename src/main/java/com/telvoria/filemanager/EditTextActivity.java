/*
 * Edits a file's name and, for small text files, its content, or creates a new file in a given
 * directory. onCreate picks the mode from the intent and fills the fields before it attaches the
 * TextWatcher, so only user edits set modified. Text content arrives later through onMessage, from
 * TextLoadTask. saveFile moves, writes or creates the file and then calls closeEditor.
 */
package com.telvoria.filemanager;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvoria.activity.BaseActivity;
import com.telvoria.file.FileUtils;
import com.telvoria.file.TextLoadTask;
import com.telvoria.callback.MessageListener;
import com.telvoria.util.StringUtils;
import com.telvoria.util.InputMethodUtils;
import com.telvoria.util.ToastUtils;
import com.telvoria.usbsharp.R;

import java.io.File;

public class EditTextActivity extends BaseActivity implements TextWatcher,
		MessageListener {

	/**
	 * In ModifyFile mode this is the file or directory being edited; in create mode it is the
	 * directory the new file goes into.
	 */
	private File file;

	/**
	 * True only after a small text file is loaded; saveFile then writes the content as well as
	 * renaming.
	 */
	private Boolean isTextFile = false;

	private Boolean isDirectory = false;

	/**
	 * Set by afterTextChanged on any change to any of the three fields; onBackPressed asks about
	 * saving only when it is true.
	 */
	private Boolean modified = false;

	private EditText nameField;
	private EditText extensionField;
	private EditText contentField;

	private TextView titleView;

	private EditFileMode mode;

	/**
	 * Used for directories and non-text files; the content editor is hidden because only text
	 * files have content to edit here.
	 */
	private void populateFields() {
		if (isDirectory) {
			extensionField.setVisibility(View.GONE);
			nameField.setText(this.file.getName());
		} else {
			nameField.setText(com.telvoria.file.FileUtils.getBaseName(file.getName()));
			extensionField.setText(com.telvoria.file.FileUtils.getExtension(file.getName()));
		}
		contentField.setVisibility(View.GONE);
	}

	private void addWatchers() {
		contentField.addTextChangedListener(this);
		nameField.addTextChangedListener(this);
		extensionField.addTextChangedListener(this);
	}

    @Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        /* do nothing */
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
        /* do nothing */
    }

	@Override
	public void afterTextChanged(Editable s) {
		modified = true;
	}

	/**
	 * A successful save always ends in closeEditor. An empty name or an existing target shows a
	 * toast and keeps the editor open. Exceptions from moving or writing are caught and shown as a
	 * short toast.
	 */
	final void saveFile() {
		String filename = nameField.getText().toString();
		try {
			if (StringUtils.isEmpty(filename)) {
				ToastUtils.showLongToast(R.string.name_required);
				return;
			}

			String extension = extensionField.getText().toString();
			if (mode == EditFileMode.ModifyFile) {
				if (!isDirectory && isTextFile) {
					File target = new File(file.getParentFile(),
							FileUtils.appendExtension(filename, extension));
					String content = contentField.getText().toString();

					// Keeping the name, for example a.txt staying a.txt, skips the move and writes
					// in place. Moving first means the content lands in the renamed file.
					if (!target.equals(file)) {
						if (target.exists()) {
							ToastUtils.showLongToast(R.string.file_exist_msg);
							return;
						}
						FileUtils.moveFile(file, target, null);
					}

					FileUtils.writeText(target, content, this);
					MediaScanner.sendSelectPath(this, target.getPath());
					this.closeEditor();
				} else {
					// Rename only; directories keep the name as typed
					File target;
					// Directories have no extension field, so the name is used as typed.
					if (isDirectory) {
						target = new File(file.getParentFile(),
								filename);
					} else {
						target = new File(file.getParentFile(),
								FileUtils.appendExtension(filename, extension));
					}

					if (target.equals(file)) {
						this.closeEditor();
						return;
					}

					if (target.exists()) {
						ToastUtils.showLongToast(R.string.file_exist_msg);
						return;
					} else {
						FileUtils.moveFile(file, target, null);
						MediaScanner.sendSelectPath(this, target.getPath());
						this.closeEditor();
					}
				}
			} else {
				// Here file is the parent directory, not the file itself.
				File target = new File(file, FileUtils.appendExtension(
						filename, extension));
				String content = contentField.getText().toString();
				if (target.exists()) {
					ToastUtils.showLongToast(R.string.file_exist_msg);
					return;
				}

				FileUtils.writeText(target, content, this);
				MediaScanner.sendSelectPath(this, target.getPath());
				this.closeEditor();
			}
		} catch (Exception ex) {
			Toast.makeText(this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void closeEditor() {
		InputMethodUtils.hideKeyboard(this.contentField);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_text);

		titleView = (TextView) this.findViewById(R.id.filenamelbl);
		nameField = (EditText) this.findViewById(R.id.filename);
		extensionField = (EditText) this.findViewById(R.id.extension);
		contentField = (EditText) this.findViewById(R.id.contentTextView);

		String filepath = getFilePathExtra();
		if (filepath != null) {
			file = new File(filepath);
		}

		// The type extra indexes EditFileMode.values(); a value out of range throws
		// ArrayIndexOutOfBoundsException.
		int ty = getFileTypeExtra();
		mode = EditFileMode.values()[ty];
		if (mode == EditFileMode.ModifyFile) {
			// This mode needs the file path extra, since file is only set when that extra is
			// present.
			isDirectory = file.isDirectory();
			if (isDirectory
					|| !FileTypes.isSmallTextFile(filepath, null)) {
				populateFields();
				addWatchers();
			} else {
                // Watchers are attached in onMessage after the loaded text is set, so loading
                // never marks the file modified.
                isTextFile = true;
				nameField.setText(com.telvoria.file.FileUtils.getBaseName(file.getName()));
				extensionField.setText(com.telvoria.file.FileUtils.getExtension(file.getName()));
				new TextLoadTask(this, this).execute(file);
			}
		} else {
			titleView.setText(R.string.name);
			addWatchers();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.clear();

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.textfile_option, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.save_file:
			this.saveFile();
			break;

		case R.id.cancel:
			closeEditor();
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Called with the text that TextLoadTask loaded.
	 */
	@Override
	public void onMessage(String message) {
		this.contentField.setText(message);

		addWatchers();
	}

	/**
	 * The negative button goes to EditTextCancelListener.
	 */
	@Override
	public void onBackPressed() {
		if (!modified) {
			this.closeEditor();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					getString(R.string.ask_to_save_changes))
				.setCancelable(true)
				.setPositiveButton(getString(R.string.ok),
					new SaveDialogListener(this))
				.setNegativeButton(R.string.cancel,
					new EditTextCancelListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
