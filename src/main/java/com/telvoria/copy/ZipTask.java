/*
 * Compresses files and directories into one deflate archive on a background thread, optionally
 * behind a progress dialog. The constructor stores the output directory, archive name and
 * callback, and builds the dialog. execute passes the sources to doInBackground, which sums their
 * size and calls zipFiles, which opens the archive and walks each source recursively through
 * addToZip. Progress goes out every 200 buffer reads as a file name and byte count, and the result
 * or a cancellation reaches ZipCallback on the UI thread. The shared read buffer is created lazily
 * and released once the archive is closed.
 */
package com.telvoria.copy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvoria.app.AppApplication;
import com.telvoria.file.FileUtils;
import com.telvoria.storage.StorageAccess;
import com.telvoria.usbsharp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipTask extends AsyncTask<File,String,Boolean> {
	private File targetDir;
	private Dialog progress;
	private TextView statusText;
	private ProgressBar progressBar;
	private ZipCallback callback;
	private File outputFile;
	private String zipName;

	/**
	 * Bytes read per step; with one publish every 200 reads, progress updates arrive about every
	 * 200 KiB written.
	 */
	private final int bufferSize=1024;
	private long totalSize=0;
	/**
	 * Running count of bytes written across all files, shown as the progress bar value; it is only
	 * counted when showProgress is set.
	 */
	private int bytesWritten=0;
	private boolean showProgress=true;
	private byte[] buffer=null;

    public ZipTask(Context context, File target,String zip,ZipCallback callback){
    	this(context,target,zip,callback,true);
    }
	/**
	 * With show false no dialog is built, so progress, progressBar and statusText stay null and
	 * each UI step that checks them skips its work.
	 */
	public ZipTask(Context context,File target,String zip,ZipCallback callback,Boolean show) {
    	targetDir=target;
    	zipName=zip;
    	this.callback=callback;
    	showProgress=show;
    	if(show){
    		initDialog(context);
    	}
    }
    private void initDialog(Context context){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflate=LayoutInflater.from(context);
		View viewDialog=inflate.inflate(R.layout.copy_progress, null);
		progressBar=(ProgressBar)viewDialog.findViewById(R.id.progressBar1);
		statusText=(TextView)viewDialog.findViewById(R.id.textView_cpy_file);
		// The dialog's only button is labelled cancel and carries a CancelClickListener holding
		// this task; setCancelable false keeps back presses and outside taps from dismissing it.
		AlertDialog.Builder dialogBuilder=builder.setTitle(R.string.compressing)
		.setView(viewDialog)
		.setPositiveButton(R.string.cancel,new CancelClickListener(this))
		.setCancelable(false);
		progress=dialogBuilder.create();
    }
    /**
     * Counts buffer reads since the last publish; at 200 it resets and sends one update, which
     * limits traffic to the UI thread.
     */
    private int progressCounter=0;
    /**
     * Stores srcFile under parentPath plus its name. A file is streamed in bufferSize chunks into
     * one entry. A directory gets an entry ending in a slash, and its children are added
     * recursively with that path as their prefix. Cancellation is checked before each file, each
     * chunk and each child.
     */
    private void addToZip(File srcFile,ZipOutputStream zos,String parentPath) throws IOException{
        if(isCancelled()) return;
        String name=parentPath+srcFile.getName();
        if (srcFile.isFile()) {
            if(buffer==null){
                buffer=new byte[bufferSize];//避免重复创建
            }
            FileInputStream fis=null;
            try {
                fis=new FileInputStream(srcFile);
                ZipEntry entry=new ZipEntry(name);
                entry.setMethod(ZipEntry.DEFLATED);
                entry.setSize(srcFile.length());
                zos.putNextEntry(entry);
                int readLen=0;
                while(!isCancelled()&&(readLen=fis.read(buffer,0,bufferSize))!=-1){
                    zos.write(buffer,0,readLen);
                    if(showProgress){
                        bytesWritten+=readLen;
                        progressCounter++;
                        if(progressCounter >= 200){
                            progressCounter = 0;
                            publishProgress(new String[]{srcFile.getName(),Integer.toString(bytesWritten)});
                        }
                    }
                }
            } finally {
                if(fis!=null){
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            name=name+'/';
            ZipEntry dirEntry=new ZipEntry(name);
            zos.putNextEntry(dirEntry);
            // A directory that is unreadable, or whose listing is null or empty, still gets its
            // own entry but no children.
            boolean canRead=srcFile.canRead();
            if(canRead){
                File[] files=srcFile.listFiles();
                if(files!=null&&files.length>0){
                    for (File file : files) {
                        if(isCancelled()) return;
                        addToZip(file,zos,name);
                    }
                }
            }
        }
    }

    /**
     * Returns false when opening, writing or closing the archive throws; files skipped as
     * unreadable do not count as failure.
     */
    private boolean zipFiles(File[] files, File zip_file){
		boolean ret=true;
		// The archive is named zipName inside zip_file, and outputFile records it for the callback
		// even when zipping fails.
		File zip=new File(zip_file,zipName);//压缩文件
		outputFile=zip;
		FileOutputStream fos=null;
		ZipOutputStream zos=null;
		try {
			// A first open failure is swallowed. If storage access is available, write access is
			// requested and the open is retried. A second failure propagates to the outer catch
			// and makes the result false.
			try{
				fos=new FileOutputStream(zip);
			}catch(Exception e){
			}
			if(fos==null){
				if(StorageAccess.canUseStorageAccess()){
					StorageAccess.grantWriteAccess(zip);
				}
				fos=new FileOutputStream(zip);
			}
			zos=new ZipOutputStream(fos);
			zos.setLevel(9);
			for (File entry : files) {
		        // Each unreadable source gets one read-access grant attempt and is skipped if it
		        // is still unreadable.
		        boolean canRead=entry.canRead();
		        if(!canRead&&StorageAccess.canUseStorageAccess()){
		        	StorageAccess.grantReadAccess(entry);
		        	canRead=entry.canRead();
		        }
		        if(! canRead) continue;
		        if(isCancelled()) break;
		        // The children of a top-level directory are stored under its name plus a slash,
		        // and no entry is written for the directory itself here; a top-level file goes in
		        // at the archive root with an empty prefix.
		        String parentPath=entry.getName();
		        if(!entry.isFile()){
		        	for(File f:entry.listFiles()){
		        		if(isCancelled()) break;
		        		addToZip(f,zos,parentPath+"/");
		        	}
		        }else{
		        	addToZip(entry,zos,"");
		        }
			}
		}catch(Exception e){
			ret=false;
		}finally {
			// Closing finishes the archive by writing its central directory, so a failure here
			// also fails the result.
			if(zos!=null){
				try {
					zos.flush();
					zos.close();
				} catch (Exception e) {
					ret=false;
				}
			}
			try {
				if(fos!=null){
					fos.close();
				}
				// Dropping the buffer lets it be collected; the next addToZip call creates a new
				// one.
				buffer=null;
			} catch (Exception e) {
			}
		}
		return ret;
	}
	@Override
	protected Boolean doInBackground(File... params) {
        return compressAll(params);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(progressBar!=null){
			progressBar.setProgress(0);
		}
		if(progress!=null){
			progress.show();
		}

	}
	/**
	 * The callback gets the result; the toast shows it only when a dialog exists.
	 */
	protected void showResult(Boolean result){
		super.onPostExecute(result);
		if(progress!=null){
			progress.cancel();
			String text=(result)?AppApplication.getAppContext().getString(R.string.opertion_success):AppApplication.getAppContext().getString(R.string.Opertion_failed);
			Toast.makeText(AppApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
		}
		if(callback!=null){
			// A null message marks normal completion, as opposed to the Cancel message sent from
			// onCancelled.
			callback.onZipFinished(outputFile,result, null);
		}
	}
    protected Boolean compressAll(File... files) {
        Boolean isSuccess = false;
        // With no sources the method returns failure without opening an archive, so outputFile
        // stays null for the callback.
        if (files.length == 0) return isSuccess;
        totalSize = FileUtils.getTotalSize(files);

        // The total size becomes the bar maximum, against which bytesWritten is shown as progress.
        if (progressBar != null) {
            progressBar.setMax((int) totalSize);
        }
        isSuccess = zipFiles(files, targetDir);
        return isSuccess;
    }
	protected void updateProgress(String... values){
		super.onProgressUpdate(values);
		if(statusText!=null){
			// values holds the file name and then the byte count, as published by addToZip; an
			// unparsable count leaves the bar unchanged.
			statusText.setText(values[0]);
			try{
				progressBar.setProgress(Integer.parseInt(values[1]));
			}catch(NumberFormatException e){
			}
		}
	}
	@Override
	protected void onProgressUpdate(String... values) {
		updateProgress(values);
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(progress!=null){
			progress.cancel();
		}
		if(callback!=null){
			// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so this reports
			// failure with the message Cancel and shows no toast.
			callback.onZipFinished(outputFile,false,"Cancel");
		}
	}
	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

}
