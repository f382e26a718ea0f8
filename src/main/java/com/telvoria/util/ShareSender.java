/*
 * Shares files or composes an email through the system chooser. sendAttachments refuses selections
 * larger than maxAttachmentSize. It shares them directly when every file is a zip or none is a
 * directory. Otherwise it zips them into the temp directory with ZipTask, which calls back
 * onZipFinished to share the single archive. sendEmail builds a mailto URI from the recipients,
 * subject and body given to the second constructor.
 */
package com.telvoria.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvoria.app.AppApplication;
import com.telvoria.copy.ZipCallback;
import com.telvoria.copy.ZipTask;
import com.telvoria.file.FileUtils;
import com.telvoria.filemanager.FileTypes;
import com.telvoria.usbsharp.R;

import java.io.File;
import java.util.ArrayList;

public class ShareSender implements ZipCallback {
	private String subject = "";
	private String body = "";
	private File[] files;
	private String[] recipients;

	Context context;

	/**
	 * 300 MiB, that is 314,572,800 bytes, compared with the summed size of all files.
	 */
	public final int maxAttachmentSize = 300 * 1024 * 1024;

	public ShareSender(File[] files, Context context) {
		this.files = files;
		this.context = context;
	}

	public ShareSender(String[] recipients, Context context, String subject, String body) {
		this.recipients = recipients;
		this.context = context;
		this.body = body;
		this.subject = subject;
	}

	private void shareFiles() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("*/*");
		if (subject.length() == 0) {
			subject = files[0].getName();
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		for (File file : files) {
			// Directories are skipped, so only plain files are attached.
			if (!file.isDirectory()) {
				uris.add(Uri.fromFile(file));
			}
		}

		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		context.startActivity(Intent.createChooser(intent, AppApplication.getAppContext().getString(R.string.choose)));
	}

	public void sendAttachments() {
		if(this.files == null || this.files.length == 0) {
			return;
		}
		long size = FileUtils.getTotalSize(files);
		if (size > maxAttachmentSize) {
			ToastUtils.showShortToast(AppApplication.getAppContext().getString(R.string.email_size_warnsing, FileUtils.formatSize(size)));
		} else {
			if (FileTypes.allZipFileArray(files) || (FileUtils.containsDirectory(files) == false && size <= maxAttachmentSize)) {
				shareFiles();
			} else {
				// The archive is named after the first file plus .zip in the temp directory, and
				// the name is then passed through findUniqueFile.
				File zipFile = new File(FileUtils.getTempDir(), FileUtils.getBaseName(files[0].getName()) + ".zip");
				zipFile = FileUtils.findUniqueFile(zipFile);

				ZipTask zipTask = new ZipTask(context, zipFile.getParentFile(), FileUtils.getNameOrEmpty(zipFile), this);
				zipTask.execute(files);
			}
		}
	}

	@Override
	public void onZipFinished(File zipFile, Boolean result, String message) {
		// On failure or a null file nothing is shared and no message is shown.
		if (zipFile != null && result) {
			files = new File[] { zipFile };
			shareFiles();
		}

	}

	public void sendEmail() {
		if(this.recipients == null || recipients.length == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		StringBuffer sb = new StringBuffer();
		sb.append("mailto:");
		// Recipients are joined with semicolons; the subject and body are then URI-encoded as
		// query parameters.
		for (int i = 0; i < recipients.length; i++) {
			if (i != 0) {
				sb.append(";");
			}
			sb.append(recipients[i]);
		}
		sb.append("?subject=" + StringUtils.encodeForUri(subject));
		sb.append("&body=" + StringUtils.encodeForUri(body));
		intent.setData(Uri.parse(sb.toString()));
		context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
	}
	
	
}
