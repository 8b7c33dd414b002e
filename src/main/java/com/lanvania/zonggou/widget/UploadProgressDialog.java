/*
 * Wraps an AlertDialogEx showing an upload message and a ProgressBar inflated from upload_layout.
 * The constructor builds the dialog once, and it is reused on every show and dismiss. show resets
 * the bar to zero and opens the dialog, setProgerss moves the bar, and dismiss closes it.
 * Subclasses supply cancelUpload, which runs when the cancel button is pressed.
 */
package com.lanvania.zonggou.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvania.zonggou.R;
import com.lanvania.zonggou.utils.AlertDialogEx;

import java.text.DecimalFormat;

/**
 * 上传进度对话框
 */
public abstract class UploadProgressDialog
{

    /**
     * 进度条
     */
    private ProgressBar progressBar;
    
    /**
     * Message line shown above the bar, set by each call to show.
     */
    private TextView mesTextView;

    /**
     * Built once in the constructor and reused across show and dismiss.
     */
    private AlertDialogEx builder;

    private View processView;

    /**
     * 构造函数
     */
    public UploadProgressDialog(Context context)
    {
        super();
        initDialog(context);
    }

    private void initDialog(Context context)
    {
        processView = LayoutInflater.from(context).inflate(
                R.layout.upload_layout, null);
        progressBar = (ProgressBar) processView
                .findViewById(R.id.progressBar_upload);
        mesTextView = (TextView) processView.findViewById(R.id.reminder);
        builder = new AlertDialogEx(context);
        // Touching outside does not close the dialog, so the cancel button is the user's way out.
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle("上传进度")
                .setContentView(processView);
        builder.setCancelButton("取消", new AlertDialogEx.OnClickListener()
        {

            @Override
            public void onClick(AlertDialogEx dialog, int button)
            {
                cancelUpload();
            }
        });
    }

    /**
     * 显示进度
     */
    public void setProgerss(double progerss)
    {
        if (progressBar != null)
        {
            // Pattern "0" rounds to a whole number with half-even rounding, e.g. 42.6 gives "43"
            // and 42.5 gives "42"; parseInt turns it into the int ProgressBar needs.
            DecimalFormat df = new DecimalFormat("0");
            progressBar.setProgress(Integer.parseInt(df.format(progerss)));
        }
    }

    /**
     * 显示进度视图
     */
    public void show(String mes)
    {
        // Set by initDialog in the constructor, so it is used without a null check.
        mesTextView.setText(mes);
        if (progressBar != null)
        {
            // Reset so a reused dialog starts each upload at zero.
            progressBar.setProgress(0);
        }
        if (builder != null)
        {
            builder.show();
        }
    }

    /**
     * 不显示进度视图
     */
    public void dismiss()
    {
        if (builder != null)
        {
            builder.dismiss();
        }
    }

    /**
     * 取消回调
     */
    public abstract void cancelUpload();
}
