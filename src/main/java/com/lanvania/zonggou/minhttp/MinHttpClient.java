/*
 * Runs blocking HTTP requests on Android through Apache HttpClient and reports their progress and
 * outcome to a caller-supplied HttpResponseHandler. The request types are a GET, a POST with
 * either form or hand-built JSON body, and a POST of a JSONObject. Each request method builds a
 * fresh client with createHttpClient and passes it through setProxy, which adds the preferred
 * carrier APN proxy when the active network is not Wi-Fi. The request then executes with its own
 * HttpContext, and on status 200 a MinHttpResponse is filled with length, post-redirect URL,
 * charset and the body bytes read by Stream2Byte. Callbacks run as onStart, optional onLoading per
 * chunk, onSuccess or onFailure, then onFinish.
 */
package com.lanvania.zonggou.minhttp;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * MinHttp's client,execute http request
 */
public final class MinHttpClient {

    /**
     * Fallback charset for request bodies when the caller passes none, and for responses whose
     * Content-Type has no charset parameter.
     */
    public static final String DEFAULT_CHARSET = "UTF-8";
    private static final String USER_AGENT = "Mozilla/5.0(" +
        "Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) " +
        "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";
    /**
     * Timeouts are in milliseconds: 30 s to establish a connection and 120 s of socket inactivity
     * while reading.
     */
    private static final int CONNECTION_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 120 * 1000;
    private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * Fallback used by setProxy when the Context passed to a request method is null.
	 */
	private android.content.Context context;	

    /**
     * onLoading receives the entity's declared length, which HttpEntity reports as a negative
     * number when unknown, plus the running count of bytes read so far.
     */
    public interface HttpResponseHandler {
        void onStart();
        void onSuccess(MinHttpResponse response);
        void onLoading(long contentLength, int currentLength);
        void onFailure(Throwable t);
        void onFinish();
    };

	/**
     * Creates a DefaultHttpClient with timeouts, buffer size, redirects and user agent set.
     * @return HttpClient
     */
    public synchronized HttpClient createHttpClient() {
        // Each request method calls this once per request, so parameters and connections are never
        // shared between requests.
        final HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE);

        // Redirects are followed inside execute, which is why getRedirectUrl later reads the final
        // host and request from the HttpContext.
        HttpClientParams.setRedirecting(params, true);

        HttpProtocolParams.setUserAgent(params, USER_AGENT);

        return new DefaultHttpClient(params);
    }
    
	/**
	 * 链接需要代理时，取代理设置
	 * 1.获取连接类型 cmnet /cmwap
	 * 2.查询数据库，取代理地址和ip
	 * 3.设置代理
	 */
	private HttpClient setProxy(Context mContext,HttpClient httpClient){
		// An empty host or negative port means no proxy, and the check before HttpHost is built
		// skips the proxy in that case.
		String proxyHost = "";
		int proxyPort = -1;
		boolean IsNeedSetProxy = false;
		if(mContext==null){mContext = this.context;}
		
    	if(mContext!=null){
    		NetworkInfo mNetworkInfo = getNetworkInfo(mContext);
    		if (mNetworkInfo != null) {
    			if(mNetworkInfo.isConnected()){
    				if (mNetworkInfo.isAvailable() && mNetworkInfo.getState()==NetworkInfo.State.CONNECTED){
    					// Any connected, available network whose type name is not exactly "WIFI",
    					// for example "MOBILE", is treated as needing the carrier proxy.
    					if(!mNetworkInfo.getTypeName().equals("WIFI")){//移动网络
    						IsNeedSetProxy = true;
    					}
    				}
    			}
    		}    		
    	}
    	if (IsNeedSetProxy) {
			if(mContext!=null){
				// Queries the preferred APN row from the telephony carriers provider; if several
				// rows came back, the last one's proxy and port would win. A blank port gives -1,
				// and a non-numeric port throws NumberFormatException, which reaches the calling
				// request method's catch and becomes onFailure.
				Uri uri = Uri.parse("content://telephony/carriers/preferapn");
	            Cursor cr = mContext.getContentResolver().query(uri, null, null, null, null);
	            while(cr!=null && cr.moveToNext()) {
	            	cr.getString(cr.getColumnIndex("_id"));
	            	cr.getString(cr.getColumnIndex("apn"));
	            	proxyHost = cr.getString(cr.getColumnIndex("proxy"));
	            	String port = cr.getString(cr.getColumnIndex("port"));
	            	proxyPort = (port == null || port.trim().length() == 0) ? -1 : Integer.valueOf(port.trim());
	            }
			}else{
				proxyHost = Proxy.getDefaultHost();
				proxyPort = Proxy.getDefaultPort();
			}
			if (!(proxyHost == null || "".equals(proxyHost) || proxyPort < 0)){
				HttpHost proxy = new HttpHost(proxyHost,Integer.valueOf(proxyPort));
				// This is the HttpClient parameter key for the default proxy route, so every
				// request made with this client goes through the proxy.
				httpClient.getParams().setParameter("http.route.default-proxy", proxy);
	        }
		}
    	return httpClient;
    }
    
	/**
     * 获取可用网络连接方式
     * @param context 创建上下文
     * @return NetworkInfo 网络连接类型（cmnet/cmwap及其他）
     */
    public static NetworkInfo getNetworkInfo(android.content.Context context) {
        // Returns null when the connectivity service is unavailable or no network is currently
        // active.
        NetworkInfo ni = null;
        ConnectivityManager cm = (ConnectivityManager) context
            .getSystemService(context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            ni = cm.getActiveNetworkInfo();
        }
        return ni;
    }
	   /**
     * 获得重定向地址
     * @param context 请求上下文
     * @return String url重定向地址
     */
    private String getRedirectUrl(HttpContext context) throws MalformedURLException {
		String urlRedirect = "";
        HttpHost host = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
        HttpUriRequest request = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        if( request != null ) {
        	 URI hosturi = URI.create(host.toURI());
        	 URI absoluteuri = request.getURI();
             urlRedirect = hosturi.resolve(absoluteuri).toString();
        }
       return urlRedirect;
    }	

	/**
	 * Example: "text/html; charset=GBK" finds "charset" case-insensitively and skips its 7 letters
	 * plus the '=' to give "GBK". "text/html; charset=utf-8; q=1" is cut at the next ';' to give
	 * "utf-8". Text without charset gives the default. The value keeps its original case because
	 * substring runs on the unlowered string.
	 */
	public static String getCharset(String contenttype,String defaltcharset){
		String charset = "";
		if( contenttype.toLowerCase().indexOf("charset")>-1){
			int start = contenttype.toLowerCase().indexOf("charset") + "charset".length() + 1;
			charset = contenttype.substring(start);
			if (charset!=null && charset.indexOf(";")>-1) charset = charset.substring(0, charset.indexOf(";"));
		}
		if (charset.length()==0) charset = defaltcharset;
		return charset;
    }


    /**
     * 
     * @param baseurl（请求地址）
     * @param is（输入流）
     * @param contentLength（多少个字节）
     * @param downHandler
     * @return
     * @throws IOException
     */
    public byte[] Stream2Byte(String baseurl,InputStream is,long contentLength,HttpResponseHandler downHandler) throws IOException {
		// Reads the whole stream into memory in 1 KB chunks and returns null for a null stream.
		// Both streams are closed only after a full read; an IOException from read propagates to
		// the request method.
		byte[] byteSource = null;
		if( is!=null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024]; 
			int l; 
			int downloadLength =0;
			if(downHandler!=null){
				while ((l = is.read(buffer)) != -1) { 
					baos.write(buffer, 0, l); 
					downloadLength += l;
					// Called on the thread doing the request, once per chunk, so a 3000-byte body
					// reports 1024, 2048 and 3000 when each read fills the buffer.
					downHandler.onLoading(contentLength, downloadLength);
				} 
			}else{
				while ((l = is.read(buffer)) != -1) 
					baos.write(buffer, 0, l); 
			}
						
			byteSource = baos.toByteArray();
			if (baos != null)
				baos.close(); 
			is.close();
		}
		
		return byteSource;
    }
    
    /**
     * Runs synchronously on the caller's thread. Any exception, including one thrown by a handler
     * callback inside the try, is reported to onFailure as a new Throwable carrying only the
     * original message.
     */
    public void doGet(Context context,String url, String charset,HttpResponseHandler downHandler){
    	try{
    		downHandler.onStart();
    		MinHttpResponse minHttpResponse = new MinHttpResponse();
	   		HttpClient httpClient = this.createHttpClient();
    		httpClient =  setProxy(context,httpClient);
	    	final HttpContext localContext = new BasicHttpContext();
    		final HttpGet getMethod = new HttpGet(url);   
    		
			final HttpResponse response = httpClient.execute(getMethod,localContext);

			minHttpResponse.setResponseCode(response.getStatusLine().getStatusCode());
			// For any status other than 200 the body is not read, and onSuccess still receives a
			// response with only the status code set.
			if(minHttpResponse.getResponseCode() == HttpStatus.SC_OK) {
				final HttpEntity entity = response.getEntity();

                // Charset priority is the caller's argument, then the charset in the response
                // Content-Type, then DEFAULT_CHARSET.
                if (charset == null || charset.trim().length() == 0) {
                	if (entity.getContentType()!=null) {
                		charset = getCharset(entity.getContentType().getValue(),DEFAULT_CHARSET);
                	}else{
                		charset = DEFAULT_CHARSET;
                	}
                }       
                minHttpResponse.setContentLength(entity.getContentLength());
                // Must run after execute, because the HttpContext attributes it reads are filled
                // during execution.
                minHttpResponse.setUrl(this.getRedirectUrl(localContext));
                minHttpResponse.setCharset(charset);
    			minHttpResponse.setByteSource(this.Stream2Byte(url,entity.getContent(), entity.getContentLength(),downHandler));
			}
			// Shutting down the per-request connection manager releases its connections, since the
			// client is not reused.
			httpClient.getConnectionManager().shutdown();
			downHandler.onSuccess(minHttpResponse);
    	} catch (Exception e) {
    		downHandler.onFailure(new Throwable(e.getMessage()));
    	}
    	downHandler.onFinish();
    }

    /**
     * toJson selects between a flat JSON object body and a URL-encoded form body built from the
     * same name/value list. Response handling matches doGet.
     */
    public void doPost(Context context,String url, String charset,List<NameValuePair> paramList,boolean toJson,HttpResponseHandler downHandler) throws IOException{
    	try{
    		downHandler.onStart();
    		MinHttpResponse minHttpResponse = new MinHttpResponse();
    		HttpClient httpClient = this.createHttpClient();
    		httpClient =  setProxy(context,httpClient);
	    	final HttpContext localContext = new BasicHttpContext();
    		final HttpPost pm = new HttpPost(url);  
    		String bodyCharset = (charset == null || charset.trim().length() == 0) ? DEFAULT_CHARSET : charset;
    		if(toJson){
    			// Builds the JSON by hand, quoting each name and value with JSONObject.quote, so
    			// every value is sent as a JSON string. Example: [("a","1"),("b","x")] gives
    			// {"a":"1","b":"x"}, and an empty list gives {}.
    			String json="{%s}";
    			StringBuilder strPostParams = new StringBuilder();
    			for(int i=0;i<paramList.size();i++){
    				strPostParams.append(JSONObject.quote(paramList.get(i).getName()) + ":" + JSONObject.quote(paramList.get(i).getValue()));
    				if(i!=paramList.size()-1){
    					strPostParams.append(",");
    				}
    			}
    			json = String.format(json, strPostParams.toString());
    			// The content type is left at StringEntity's own default, unlike doJson, which
    			// sets application/json explicitly.
    			StringEntity se = new StringEntity(json.toString(), bodyCharset); 
    			pm.setEntity(se);
    		}else{
    			// Encodes the pairs as application/x-www-form-urlencoded in bodyCharset, so "a b"
    			// with UTF-8 is sent as a+b.
    			pm.setEntity(new UrlEncodedFormEntity(paramList, bodyCharset));

    		}
    		
        	HttpResponse response = httpClient.execute(pm,localContext);
			minHttpResponse.setResponseCode(response.getStatusLine().getStatusCode());
			if(minHttpResponse.getResponseCode() == HttpStatus.SC_OK) {
				final HttpEntity entity = response.getEntity();
                if (charset == null || charset.trim().length() == 0) {
                	if (entity.getContentType()!=null) {
                		charset = getCharset(entity.getContentType().getValue(),DEFAULT_CHARSET);
                	}else{
                		charset = DEFAULT_CHARSET;
                	}
                }
                minHttpResponse.setContentLength(entity.getContentLength());
                minHttpResponse.setUrl(this.getRedirectUrl(localContext));
                minHttpResponse.setCharset(charset);
    			minHttpResponse.setByteSource(this.Stream2Byte(url,entity.getContent(), entity.getContentLength(),downHandler));
			}
			
			httpClient.getConnectionManager().shutdown();
			downHandler.onSuccess(minHttpResponse);
    	} catch (Exception e) {
    		downHandler.onFailure(new Throwable(e.getMessage()));
		} 
    	downHandler.onFinish();
	}

    /**
     * Posts the JSONObject's toString output as the body and handles the response the same way as
     * doGet.
     */
    public void doJson(Context context,String	url, String charset,JSONObject json,HttpResponseHandler downHandler) throws IOException{
    	try{
    		downHandler.onStart();
    		MinHttpResponse minHttpResponse = new MinHttpResponse();
    		HttpClient httpClient = this.createHttpClient();
    		httpClient =  setProxy(context,httpClient);
	    	final HttpContext localContext = new BasicHttpContext();
    		final HttpPost pm = new HttpPost(url);  
    		String bodyCharset = (charset == null || charset.trim().length() == 0) ? DEFAULT_CHARSET : charset;
    		
			StringEntity se = new StringEntity(json.toString(), bodyCharset);
			
			// Replaces StringEntity's default content type, for example "application/json;
			// charset=UTF-8" when no charset is passed.
			se.setContentType("application/json; charset=" + bodyCharset);
			
			
			pm.setEntity(se); 
		
        	HttpResponse response = httpClient.execute(pm,localContext);
			minHttpResponse.setResponseCode(response.getStatusLine().getStatusCode());
			if(minHttpResponse.getResponseCode() == HttpStatus.SC_OK) {
				final HttpEntity entity = response.getEntity();
                if (charset == null || charset.trim().length() == 0) {
                	if (entity.getContentType()!=null) {
                		charset = getCharset(entity.getContentType().getValue(),DEFAULT_CHARSET);
                	}else{
                		charset = DEFAULT_CHARSET;
                	}
                }
                minHttpResponse.setContentLength(entity.getContentLength());
                minHttpResponse.setUrl(this.getRedirectUrl(localContext));
                minHttpResponse.setCharset(charset);
    			minHttpResponse.setByteSource(this.Stream2Byte(url,entity.getContent(), entity.getContentLength(),downHandler));
			}
			
			httpClient.getConnectionManager().shutdown();
			downHandler.onSuccess(minHttpResponse);
    	} catch (Exception e) {
    		downHandler.onFailure(new Throwable(e.getMessage()));
		} 
    	downHandler.onFinish();
	}
}
