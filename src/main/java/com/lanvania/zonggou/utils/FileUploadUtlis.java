package com.lanvania.zonggou.utils;

import java.io.File;

/**
 * 同步上传文件：UploadUtil 的 multipart 上传与 Gson 解析，在调用者的后台线程中执行（不经 AsyncTask.execute）
 */
public class FileUploadUtlis extends UploadUtil {

	public FileUploadUtlis(String urlString) {
		super(urlString);
	}

	public <T> T post(File f, Class<T> classOfT) {
		file = f;
		return convertToObject(uploadFile(), classOfT);
	}
}
