/*
 * Lets callers show or close a waiting progress dialog, optionally with a message.
 */
package com.lanvania.zonggou.widget;

/**
 * 显示和关闭等待进度对话框的接口
 */
public interface WaitingProcessInterface
{   
	void showProgressDialog();

	void showProgressDialog(CharSequence message);

	void dismissProgressDialog();
}
