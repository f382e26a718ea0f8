package com.telvoria.copy;

import android.os.Handler;

import com.telvoria.util.StringUtils;
import com.telvoria.util.ToastUtils;
import com.telvoria.usbsharp.R;

/**
 * Runs on the UI thread and applies messages from the extraction thread to the dialog and
 * listener.
 */
class CopyProgressHandler implements Handler.Callback
{
    final CopyProgressController controller;

    CopyProgressHandler(CopyProgressController controller)
    {
        this.controller = controller;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        switch (msg.what) {
            // finished; report results
            case CopyProgressController.MSG_RESULT: {
                // extraction is done
                String message = (String) msg.obj;

                // if dialog is shown, then hide it.
                if (controller.progressDialog.isShowing())
                    controller.progressDialog.dismiss();

                // set the result message
                controller.messageView.setText(message);

                // display the result dialog
                controller.resultDialog.show();
                break;
            }
            // progress status update
            case CopyProgressController.MSG_PROGRESS: {
                // current copied bytes
                int upd = msg.arg1;

                //progress bar
                String fileName = (String) msg.obj;
                controller.fileNameView.setText(fileName);
                controller.progressBar.setProgress(upd);
                break;
            }
            // when all files are extracted
            case CopyProgressController.MSG_DONE:
                // An empty or null error message counts as success; either way the listener gets
                // the last output directory.
                if (StringUtils.isEmpty(controller.copyThread.getErrorMessage())) {
                    ToastUtils.showShortToast(R.string.opertion_success);
                    controller.listener.onCopySuccess(controller.copyThread.getOutputDir());
                } else {
                    ToastUtils.showShortToast(R.string.Opertion_failed);
                    controller.listener.onCopyFailure(controller.copyThread.getOutputDir());
                }

                // Dismisses the progress dialog after the listener has been told.
                controller.progressDialog.cancel();
                break;
            // received at the beginning of the copy process
            case CopyProgressController.MSG_MAX:
                // set the maximum value for progress
                int max = msg.arg1;
                controller.progressBar.setMax(max);
                break;
        }
        return true;
    }
}
