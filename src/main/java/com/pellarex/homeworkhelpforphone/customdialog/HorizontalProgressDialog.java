/*
 * A dialog with a horizontal progress bar and a text label, inflated from its layout in the
 * constructor. Callers set the maximum first and then push the current value. The label shows the
 * raw current value with "%" added, so it reads as a true percentage only when the maximum is 100.
 */
package com.pellarex.homeworkhelpforphone.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;

public class HorizontalProgressDialog extends Dialog {

    private Context mContext;

    private View _dialogView;
    private TextView _tvCurrentSize;
    /**
     * Looked up once in initViews and reused by every setter.
     */
    private ProgressBar progressBar;

    public HorizontalProgressDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        initViews();
    }

    private void initViews() {

        _dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_horizontalprogressdialog, null);
        this.setContentView(_dialogView);
        progressBar = (ProgressBar) _dialogView.findViewById(R.id.progressBar);
        _tvCurrentSize = (TextView) _dialogView.findViewById(R.id.tvCurrentSize);
    }

    public void setMaxProgressSize(int _maxProgressSize) {

        // The null checks cover a layout that lacks the expected ids, so the setters do nothing
        // instead of throwing.
        if(progressBar != null){
            progressBar.setMax(_maxProgressSize);
        }
    }

    public void setCurrentProgressSize(int _currentProgressSize) {

        if(progressBar != null){
            progressBar.setProgress(_currentProgressSize);
            // The label does not scale: with a max of 200 and a progress of 50, the bar is a
            // quarter full but the label reads "50%".
            _tvCurrentSize.setText(_currentProgressSize+"%");
        }
    }

    public void setProgressTextSize(float size){

        // Only the label's size changes; the bar is left as it is.
        if(_tvCurrentSize != null){
            _tvCurrentSize.setTextSize(size);
        }
    }
}
