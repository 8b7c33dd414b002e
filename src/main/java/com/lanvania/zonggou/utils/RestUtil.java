/*
 * Sends a request object as a JSON POST body to one fixed endpoint and parses a 200 response body
 * into a caller-given class. All calls share one Gson instance, which the static initializer
 * builds before any post can run. A non-200 code, an empty body and any exception all end in a
 * null return, so callers cannot tell these cases apart.
 */
package com.lanvania.zonggou.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestUtil{
	private static final void init(){
		gson = new Gson();
	}
	
	private static Gson gson;
	
	static
	{
		init();
	}
	
	@SuppressWarnings("hiding")
	public <T> T post(Object request,Class<T> classOfT){
		HttpURLConnection httpCon = null;
		InputStreamReader inputReader = null;
		
		String requestStr = null;
		try {
			
			requestStr = gson.toJson(request);
			Log.d("request", requestStr);
			
			URL postUrl = new URL("https://api.mall.example/app/?ActionName=");   
	        httpCon = (HttpURLConnection) postUrl.openConnection();  
	        // The same 3000 ms limit applies separately to connecting and to each read wait.
	        final int TIME_OUT = 3000;
	        httpCon.setConnectTimeout(TIME_OUT);
	        httpCon.setReadTimeout(TIME_OUT);
	        httpCon.setDoInput(true);  
	        httpCon.setDoOutput(true);  
	        httpCon.setRequestMethod("POST");  
	        //设置请求属性
	        httpCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        httpCon.setRequestProperty("Charset", "utf-8");
	        //获得输出流
	        DataOutputStream dop = new DataOutputStream(httpCon.getOutputStream());
	        //输出流写入请求字符串
	        byte[] data = requestStr.getBytes("utf-8");
	        dop.write(data);
	        dop.flush();
	        dop.close();
	        //发送请求
	        httpCon.connect();  
	        
	        
	        
	        int responseCode = httpCon.getResponseCode();
	        if(responseCode == HttpURLConnection.HTTP_OK){
	        	inputReader = new InputStreamReader(httpCon.getInputStream());
	        	BufferedReader bufferedReader = new BufferedReader(inputReader);
	        	StringBuffer strBuffer = new StringBuffer();
	        	String line;
	        	// readLine drops the line breaks, so a multi-line body is joined into one string
	        	// before parsing.
	        	while ((line = bufferedReader.readLine()) != null){
	        		strBuffer.append(line);
	        	}
	        	String response = strBuffer.toString();
	        	Log.d("response", response);
	        	if (response != null && response.length() > 0)
	        		return gson.fromJson(response, classOfT);
	        	else
	        	{
	        		Log.e("response","服务器无响应内容");
	        		return null;
	        	}
	        		
	        }else{
	        	Log.d("response", "服务器响应："+responseCode+"错误");
	        	return null;
	        }
	        
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("response","网络请求异常");
		} finally{
			// Runs on every return path, including the early returns inside the try, so the reader
			// and the connection are released after the response is parsed.
			if(inputReader != null){
				try {
					inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(httpCon != null){
				httpCon.disconnect();
			}
		}
		return null;
	}
}
