/*
 * Uploads one file as a multipart/form-data POST on a background AsyncTask thread, sending queued
 * name/value fields ahead of the file part and returning the response body text. Callers fill the
 * fields with initParams or addParam, then call start, which stores the file and URL and executes
 * the task; an AsyncTask instance can be executed only once. Progress is published as the fraction
 * of bytes sent. The result is null when the file or URL is missing, the reply is not 200, the
 * upload is cancelled, or an I/O error occurs.
 */
package com.lanvania.zonggou.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.lanvania.zonggou.constant.Constant;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UploadUtil extends AsyncTask<Void,Double, String>{
	private final String TAG = "uploadFile";
	private final int TIME_OUT = 10 * 1000; // 超时时间
	private final String CHARSET = "utf-8"; // 设置编码
	
	File file;
	private String requestURL;
	private  HttpURLConnection conn;
	/**
	 * Set by onCancelled and cleared in uploadFile's finally block, so a flag left over from a
	 * cancelled run does not stop a later one.
	 */
	private boolean isCancel = false;
	private ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();
	/**
	 * Null or empty text gives null without parsing; otherwise Gson maps the JSON onto classOfT.
	 */
	protected <T> T convertToObject(String response, Class<T> classOfT)
	{
		DebugLog.d("response", response);
		
		if (response != null && response.length() > 0)
		{
			Gson gson = new Gson();
			return gson.fromJson(response, classOfT);
		}
		else
		{
			DebugLog.d("response", "服务器无响应内容");
			return null;
		}
	}
	
	public void start(File f ,String urlString)
	{
		file = f;
		requestURL = urlString;
		execute();
	}
	
	/**
	 * The URL set here is replaced by the one passed to start.
	 */
	public UploadUtil(String urlString)
	{
		requestURL = urlString;
		isCancel = false;
	}
	
	String uploadFile() {  
	    String response = null;
	    if (file == null || requestURL == null || requestURL.isEmpty()) {
	    	return null;
	    }
        // A random UUID makes it unlikely that the boundary appears inside the file bytes or the
        // field values.
        String BOUNDARY = UUID.randomUUID().toString();  // 边界标识   随机生成  
        String PREFIX = "--" , LINE_END = "\r\n";  
        String CONTENT_TYPE = "multipart/form-data";   // 内容类型  
        InputStream is = null;
      
        try {  
            URL url = new URL(requestURL);  
            conn = (HttpURLConnection) url.openConnection();  
            conn.setReadTimeout(TIME_OUT);
		    conn.setConnectTimeout(TIME_OUT);
		    conn.setDoInput(true);
		    conn.setDoOutput(true);
		    conn.setUseCaches(false);
		    conn.setRequestMethod("POST");
		    conn.setRequestProperty("Charset", CHARSET);
		    conn.setRequestProperty("connection", "keep-alive");
		    conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            if (file!=null) {  
                /** 
                 * 当文件不为空，把文件包装并且上传 
                 */  
                DataOutputStream dos = new DataOutputStream( conn.getOutputStream());  
                StringBuffer sb = new StringBuffer();  
                
                // Each field becomes its own part: a boundary line, a disposition header, a blank
                // line, then the value.
                for (NameValuePair param : mParams) {
                    sb.append(PREFIX + BOUNDARY + LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"" + param.getName() + "\"" + LINE_END);
                    sb.append(LINE_END);
                    sb.append(param.getValue() + LINE_END);
                }
                sb.append(PREFIX);  
                sb.append(BOUNDARY);  
                sb.append(LINE_END); 
                sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""+file.getName()+"\""+ LINE_END);  
                sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);  
                sb.append(LINE_END);  
                dos.write(sb.toString().getBytes());  
                is = new FileInputStream(file);  
                byte[] bytes = new byte[1024];  
                
                long totalLength = file.length();
        		long uploadLength = 0;
                int len = 0;  
                while ((len = is.read(bytes)) != -1) 
                { 
                	if(isCancel || isCancelled()) {
                		is.close();
                		dos.flush();
                		return null;
                	}
                    dos.write(bytes, 0, len);
                    uploadLength += len;
                    // Fraction of the file written so far. For example, a 3000-byte file read
                    // through this 1024-byte buffer publishes about 0.341, 0.683 and then 1.0. An
                    // empty file ends the loop at once, so a zero length is never divided by.
                    publishProgress(uploadLength/(double)totalLength);
                }  
                is.close();  
                // Ends the file part with CRLF; the closing boundary with its trailing "--" then
                // marks the end of the whole body.
                dos.write(LINE_END.getBytes());  
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();  
                dos.write(end_data);  
                dos.flush();  
                /** 
                 * 获取响应码 200=成功 当响应成功，获取响应的流   
                 */  
                int res = conn.getResponseCode();  
                Log.i(TAG, "response code:" + res);  
                if (res == HttpURLConnection.HTTP_OK) {    
                	Log.i(TAG, "request success");  
                    InputStreamReader input = new InputStreamReader(conn.getInputStream(), CHARSET);
                    StringBuffer strbuBuffer = new StringBuffer();  
                    int ss; 
                    // Reads one char at a time through a UTF-8 decoder, so line breaks in the body
                    // are kept.
                    while ((ss = input.read()) != -1) 
                    {
                    	strbuBuffer.append((char) ss);
                    }
                    response = strbuBuffer.toString();  
                    Log.i(TAG, "result : " + response);  
                } 
                else 
                {  
                    Log.e(TAG, "request error");  
                }  
            }  
        } 
        catch (MalformedURLException e) 
        {  
            e.printStackTrace();  
        } 
        catch (IOException e) 
        {  
            e.printStackTrace();  
        }
        finally
        {
        	isCancel = false;
        	try { if (is != null) is.close(); } catch (IOException e) { }
        	if (conn != null) conn.disconnect();
        }
        return response;  
    }

	@Override
	protected String doInBackground(Void... params) {
		return uploadFile();
	}
	
	
	@Override
	 protected void onCancelled(){
		 isCancel = true;
		 // The write loop in uploadFile checks this flag between buffers; the disconnect also
		 // releases the connection the background thread is using.
		 if (conn != null) conn.disconnect();
	}
	
	public void initParams()
	{
		// Rebuilds the field list from scratch: SerialNumber only when it is non-empty, then the
		// fixed ver, fromType and fromChannel values.
		clearParams();
		if (!"".equals(Constant.SerialNumber))
		addParam("SerialNumber", Constant.SerialNumber);
		addParam("ver","1.0");
		if (!"".equals(""))
		addParam("SessionId", "");
		if (!"".equals(""))
		addParam("Noce", "");
		if (!"".equals(""))
		addParam("Sign", "");
		if (!"".equals(""))
		addParam("Data", "");
		addParam("fromType", "20");
		addParam("fromChannel", "40");
	}
	
	public void clearParams()
	{
		if (mParams!=null)
		{
			mParams.clear();
		}
	}
	
	public UploadUtil addParam(String name, Object value) {
		// A null value is sent as an empty string, and returning this lets calls be chained.
		String s = value == null ? "" : value.toString();
		NameValuePair param = new BasicNameValuePair(name, s);
		
		mParams.add(param);
		
		return this;
	}
}
