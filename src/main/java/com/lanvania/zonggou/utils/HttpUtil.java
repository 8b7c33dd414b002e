/*
 * Wraps one target URL and a list of form parameters, and turns them into HTTP requests whose
 * responses come back as text, Gson-parsed objects, image bytes or bitmaps. Form-style calls go
 * through request, which builds a GET query string or a POST form body with Apache HttpClient.
 * They then go through parse or an image reader, which reads the entity and shuts down the client
 * that request stored in a field, so each reading step must follow its own request call. JSON
 * calls go through requestJSON over HttpURLConnection and do not use the parameter list.
 * Parameters persist across calls until clearParams or initParams resets them. Apart from get1,
 * the request methods log the failures they catch and return null instead of throwing.
 */
package com.lanvania.zonggou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvania.zonggou.constant.Constant;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {

    /**
     * Method selectors passed to request and requestJSON, which compare them with equals to pick
     * the branch.
     */
    public static String RESQUEST_POST = "POST";
    public static String RESQUEST_GET = "GET";

    /**
     * Entity and response of the latest request call; each call overwrites both, and entity is
     * null when the status was not 200.
     */
    private HttpEntity entity = null;
    private HttpResponse response = null;
    /**
     * Created anew by every request call and kept here so that parse, convertToImageByte and
     * convert2Image can shut down its connection manager after reading.
     */
    private HttpClient client = null;
    private String rquestUrl = null;
    /**
     * Form parameters in insertion order; duplicate keys are kept and sent as repeated pairs.
     */
    private ArrayList<NameValuePair> mParams = new ArrayList<NameValuePair>();

    public HttpUtil(String requestUrl) {

        this.rquestUrl = requestUrl;
    }

    /**
     * Adds a request parameter; a null value is sent as an empty string.
     */
    public HttpUtil addParam(String key, Object value) {
        if (value == null) {
            value = "";
        }
        // toString fixes the text at add time, so later changes to a mutable value are not sent.
        NameValuePair param = new BasicNameValuePair(key, value.toString());
        this.mParams.add(param);

        param.toString();

        param.toString();
        return this;
    }

    public void clearParams() {

        if (mParams != null) {
            mParams.clear();
        }

    }

    /**
     * Posts the parameters as a form, reads the body with parse and maps it to clazz with Gson. A
     * non-200 status leaves a null body, so it yields null just like a caught exception.
     */
    public <T> T post(Class<T> clazz) {

        try {
            HttpEntity entity = request(RESQUEST_POST);
            String response = parse(entity);
            return convertToObject(response, clazz);
        } catch (ClientProtocolException e) {
            DebugLog.d("response", "ClientProtocolException \u5f02\u5e38");
        } catch (IOException e) {
            DebugLog.d("response", "IOException \u5f02\u5e38");
        } catch (Exception e) {
            DebugLog.d("response", "Exception \u5f02\u5e38");
        }

        return null;

    }

    /**
     * Same flow as post(Class), but targets a generic type through the token's Type.
     */
    public <T> T post(TypeToken typeToken) {

        try {
            HttpEntity entity = request(RESQUEST_POST);
            String response = parse(entity);
            return convertToObject(response, typeToken);
        } catch (ClientProtocolException e) {
            DebugLog.d("response", "ClientProtocolException \u5f02\u5e38");
        } catch (IOException e) {
            DebugLog.d("response", "IOException \u5f02\u5e38");
        } catch (Exception e) {
            DebugLog.d("response", "Exception \u5f02\u5e38");
        }

        return null;

    }

    /**
     * Serializes object with Gson and hands the text to getJSON(String, Class); a null object
     * returns null before any request is made.
     */
    public <T> T getJSON(Object object, Class<T> clazz) {

        if (object == null) {
            return null;
        }

        Gson gson = new Gson();
        String json = gson.toJson(object);
        return getJSON(json, clazz);
    }

    public <T> T getJSON(String json, Class<T> clazz) {

        if (json == null) {
            return null;
        }

        try {
            // In GET mode requestJSON only logs the JSON and writes no body, so the server sees
            // just the bare URL.
            String responseCotent = requestJSON(json, RESQUEST_GET);
            return convertToObject(responseCotent, clazz);
        } catch (Exception e) {
            DebugLog.d("postJSON", "\u8bf7\u6c42 \u5f02\u5e38");
        }

        return null;

    }

    /**
     * Serializes object with Gson and posts the text as the JSON body through postJSON(String,
     * Class).
     */
    public <T> T postJSON(Object object, Class<T> clazz) {

        if (object == null) {
            return null;
        }

        Gson gson = new Gson();
        String json = gson.toJson(object);
        return postJSON(json, clazz);
    }

    public <T> T postJSON(String json, Class<T> clazz) {

        if (json == null) {
            return null;
        }

        try {
            String responseCotent = requestJSON(json, RESQUEST_POST);
            return convertToObject(responseCotent, clazz);
        } catch (Exception e) {
            DebugLog.d("postJSON", "\u8bf7\u6c42 \u5f02\u5e38");
        }

        return null;

    }

    /**
     * Like postJSON(String, Class), but returns the raw response text, or null on a non-200 status
     * or any error.
     */
    public String postJSON(String json) {

        if (json == null) {
            return null;
        }

        try {
            return requestJSON(json, RESQUEST_POST);
        } catch (Exception e) {
            DebugLog.d("postJSON", "\u8bf7\u6c42 \u5f02\u5e38");
        }

        return null;

    }

    /**
     * Sends the parameters as a query string; request shows how the URL is built.
     */
    public <T> T get(Class<T> clazz) {

        try {
            HttpEntity entity = request(RESQUEST_GET);
            String response = parse(entity);
            return convertToObject(response, clazz);
        } catch (ClientProtocolException e) {
            DebugLog.d("response", "ClientProtocolException \u5f02\u5e38");
        } catch (IOException e) {
            DebugLog.d("response", "IOException \u5f02\u5e38");
        } catch (Exception e) {
            DebugLog.d("response", "Exception \u5f02\u5e38");
        }

        return null;

    }

    /**
     * Unlike get, lets the checked exceptions from request reach the caller; a non-200 status
     * still returns null rather than throwing.
     */
    public <T> T get1(Class<T> clazz) throws ClientProtocolException, IOException {
        HttpEntity entity = request(RESQUEST_GET);
        String response = parse(entity);
        return convertToObject(response, clazz);
    }

    public <T> T get(TypeToken typeToken) {

        try {
            HttpEntity entity = request(RESQUEST_GET);
            String response = parse(entity);
            return convertToObject(response, typeToken);
        } catch (ClientProtocolException e) {
            DebugLog.d("response", "ClientProtocolException \u5f02\u5e38");
        } catch (IOException e) {
            DebugLog.d("response", "IOException \u5f02\u5e38");
        } catch (Exception e) {
            DebugLog.d("response", "Exception \u5f02\u5e38");
        }

        return null;

    }

    /**
     * Sends a POST request and returns the raw response body.
     *
     * @return the response body, or null on failure
     */
    public String postResponse() {
        // Only the two checked request exceptions are caught here; runtime exceptions propagate to
        // the caller.
        try {
            HttpEntity entity = request(RESQUEST_POST);
            String response = parse(entity);

            // Logs the full body before returning it, which getResponse does not do.
            DebugLog.d("response", response);

            return response;
        } catch (ClientProtocolException e) {
            DebugLog.d("response", "ClientProtocolException \u5f02\u5e38");
        } catch (IOException e) {
            DebugLog.d("response", "IOException \u5f02\u5e38");
        }
        return null;
    }

    /**
     * Sends a GET request and returns the raw response body.
     *
     * @return the response body, or null on failure
     */
    public String getResponse() {
        try {
            HttpEntity entity = request(RESQUEST_GET);
            return parse(entity);
        } catch (ClientProtocolException e) {
            DebugLog.d("response", "ClientProtocolException \u5f02\u5e38");
        } catch (IOException e) {
            DebugLog.d("response", "IOException \u5f02\u5e38");
        }
        return null;
    }

    /**
     * Sends the parameters as a POST form body, like postResponse, but without logging the body.
     */
    public String getResponse2() {
        try {
            HttpEntity entity = request(RESQUEST_POST);
            return parse(entity);
        } catch (ClientProtocolException e) {
            DebugLog.d("response", "ClientProtocolException \u5f02\u5e38");
        } catch (IOException e) {
            DebugLog.d("response", "IOException \u5f02\u5e38");
        }
        return null;
    }

    /**
     * Parses a JSON response into an object of the given class.
     *
     * @param response
     *            the JSON text
     * @param clazz
     *            the target class
     * @return the parsed object, or null for an empty response
     */
    public <T> T convertToObject(String response, Class<T> clazz) {

        DebugLog.d("response", response);

        // A null body comes from a non-200 status or a failed read in parse.
        if (response == null || response.length() <= 0) {
            DebugLog.d("response", "\u670d\u52a1\u5668\u65e0\u54cd\u5e94\u5185\u5bb9");
            return null;
        }

        Gson gson = new Gson();
        // Gson throws JsonSyntaxException for malformed text; whether that becomes null depends on
        // the caller's catch.
        return gson.fromJson(response, clazz);
    }

    /**
     * Parses a JSON response into an object of the type held by the token.
     *
     * @param response
     *            the JSON text
     * @param typeToken
     *            the target type
     * @return the parsed object, or null for an empty response
     */
    public <T> T convertToObject(String response, TypeToken typeToken) {

        DebugLog.d("response", response);
        if (response != null && response.length() > 0) {
            Gson gson = new Gson();
            // The token's Type can carry generic arguments that a Class cannot, such as a list of
            // a given element type.
            return gson.fromJson(response, typeToken.getType());
        } else {
            DebugLog.d("response", "\u670d\u52a1\u5668\u65e0\u54cd\u5e94\u5185\u5bb9");
        }
        return null;
    }

    /**
     * Reads the entity content into a single string, dropping line breaks.
     *
     * @param entity
     *            the response entity
     * @return the content, or null when there is no entity or reading it fails
     */
    private String parse(HttpEntity entity) {
        // A null entity means request saw a non-200 status and already shut the client down, so
        // returning here avoids a second shutdown.
        if (entity == null)
            return null;
        InputStreamReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            // No charset is given, so bytes are decoded with the platform default charset.
            reader = new InputStreamReader(entity.getContent());
            BufferedReader bReader = new BufferedReader(reader);
            String s = null;
            // readLine strips line terminators, so a body of the three lines '{', '"a":1' and '}'
            // becomes '{"a":1}'.
            while ((s = bReader.readLine()) != null) {
                sb.append(s);
            }
        } catch (IllegalStateException e) {
        } catch (IOException e) {
            // A read error discards any partial text; the finally block still runs before null is
            // returned.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            // Shutting down the manager releases the connection opened by request, so the stored
            // client cannot be reused; the next request call creates a new one.
            client.getConnectionManager().shutdown();
        }
        return sb.toString();
    }

    /**
     * Downloads the GET response body as raw bytes in 2048-byte chunks; ctx is not used. Returns
     * null on a non-200 status or any exception.
     */
    public byte[] convertToImageByte(Context ctx) {
        try {
            HttpEntity entity = request(RESQUEST_GET);
            if (entity != null) {
                // try-with-resources closes the content stream before the finally block shuts down
                // the client.
                try (InputStream inputStream = entity.getContent()) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte buffer[] = new byte[2048];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.close();
                    return outputStream.toByteArray();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return null;

    }

    /**
     * Downloads an image with a GET request and decodes it into a bitmap.
     *
     * @param ctx
     * @return the bitmap, or null on failure
     */
    @SuppressWarnings("deprecation")
    public Bitmap convert2Image(Context ctx) {
        try {
            HttpEntity entity = request(RESQUEST_GET);
            if (entity != null) {
                try (InputStream is = entity.getContent()) {
                    // Decoding is delegated to HandleOutOfMemory.getBitmap, which receives the
                    // stream while it is still open.
                    return HandleOutOfMemory.getBitmap(ctx, is);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Sends the request with the current parameters.
     *
     * @return the response entity when the status is 200
     * @throws ClientProtocolException
     * @throws IOException
     */
    private HttpEntity request(String requestMethod) throws ClientProtocolException, IOException {

        String postUrl = this.rquestUrl;

        // A fresh client for each call; the field lets the reading methods shut it down
        // afterwards.
        client = new DefaultHttpClient();

        // Query string of the parameters, appended to the URL for GET requests
        StringBuffer sb = new StringBuffer();
        if (mParams != null) {

            for (NameValuePair p : mParams) {
                // Each pair is URL-encoded as UTF-8 and prefixed with '&'. URLEncoder turns a
                // space into '+', so a=1 and b='x y' give '&a=1&b=x+y'.
                sb.append("&" + URLEncoder.encode(p.getName(), "UTF-8") + "=" + URLEncoder.encode(p.getValue(), "UTF-8"));

            }
        }

        DebugLog.i("HttpUtil", sb.toString());

        HttpUriRequest request = null;

        if (requestMethod.equals(RESQUEST_GET)) {

            if (mParams != null) {
                // The leading '&' becomes '?' only when the URL has no query yet. '/items' becomes
                // '/items?a=1&b=x+y', while '/items?k=v' becomes '/items?k=v&a=1&b=x+y'. With no
                // parameters the buffer is empty, and the URL gains a bare '?'.
                if (postUrl.indexOf('?') < 0) {
                    sb.replace(0, 1, "?");
                }
                postUrl += sb.toString();
            }

            HttpGet httpGet = new HttpGet(postUrl);
            request = httpGet;
        } else if (requestMethod.equals(RESQUEST_POST)) {

            // POST keeps the URL unchanged and sends the same pairs as a form-urlencoded body; no
            // entity is set when the list is empty.
            HttpPost httpPost = new HttpPost(postUrl);

            if (mParams != null && mParams.size() > 0) {
                UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(mParams, "UTF-8");
                httpPost.setEntity(encodedFormEntity);
            }
            request = httpPost;
        }

        DebugLog.i("HttpUtil", "request url=" + postUrl);
        response = client.execute(request);
        int responseCode = response.getStatusLine().getStatusCode();
        DebugLog.i("response", "\u8bf7\u6c42\u7ed3\u679c\u72b6\u6001\uff1a" + responseCode);
        // Only exactly 200 yields an entity; any other status, including other 2xx codes, returns
        // null after shutting the client down.
        if (responseCode == HttpStatus.SC_OK) {
            entity = response.getEntity();
        } else {
            entity = null;
            client.getConnectionManager().shutdown();
        }
        return entity;
    }

    /**
     * Sends json through HttpURLConnection and returns the body text of a 200 response. It returns
     * null on a malformed URL, another status or any exception.
     */
    private String requestJSON(String json, String requestMethod) {

        HttpURLConnection connection = null;
        InputStreamReader reader = null;
        String content = null;
        try {
            URL url = null;
            try {
                url = new URL(rquestUrl);
            } catch (Exception e) {
                DebugLog.e("response", "\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38");
                return null;
            }

            connection = (HttpURLConnection) url.openConnection();
            // The 3000 ms limit bounds only connecting; no read timeout is set here, so reading
            // uses the connection's default.
            connection.setConnectTimeout(3000);
            Log.d("request", json);
            if (requestMethod.equals(RESQUEST_POST)) {
                // Send the JSON as the request body
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Content-Type", "application/json");

                connection.setRequestProperty("Charset", "utf-8");

                // Opening the output stream must come after the method and headers are set,
                // because they cannot change once the request is being sent.
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

                byte[] mydata = json.getBytes("utf-8");
                dos.write(mydata);

                dos.flush();
                dos.close();
            } else if (requestMethod.equals(RESQUEST_GET)) {
                connection.setRequestMethod("GET");
            }

            // For POST the connection is already open from getOutputStream, so this call has no
            // further effect there.
            connection.connect();

            int responseCode = connection.getResponseCode();

            Log.i("HttpUtil", responseCode + "---\u54cd\u5e94\u7801");
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Lines are joined without separators and decoded with the platform default
                // charset, as in parse.
                reader = new InputStreamReader(connection.getInputStream());
                BufferedReader bReader = new BufferedReader(reader);
                StringBuffer sb = new StringBuffer();
                String s = null;
                while ((s = bReader.readLine()) != null) {
                    sb.append(s);
                }

                content = sb.toString();

            } else {
                DebugLog.d("response", "\u670d\u52a1\u5668\u54cd\u5e94\uff1a" + responseCode + "\u9519\u8bef");
            }

        } catch (Exception e) {
            DebugLog.e("response", "\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38");
        } finally {
            // Runs on every path, including the early return for a malformed URL, where reader and
            // connection are both still null.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return content;

    }

    /**
     * Rebuilds the standard pairs: SerialNumber when it differs from the empty string, then ver,
     * fromType and fromChannel with fixed values. A null SerialNumber passes the check and is sent
     * as an empty string by addParam.
     */
    public void initParams() {
        // Clearing first drops any parameters added earlier, so request-specific parameters must
        // be added after this call.
        clearParams();
        if (!"".equals(Constant.SerialNumber)) {
            this.addParam("SerialNumber", Constant.SerialNumber);
        }
        this.addParam("ver", "1.0");
        if (!"".equals("")) {
            this.addParam("SessionId", "");
        }
        if (!"".equals("")) {
            this.addParam("Noce", "");
        }
        if (!"".equals("")) {
            this.addParam("Sign", "");
        }
        if (!"".equals("")) {
            this.addParam("Data", "");
        }
        this.addParam("fromType", "20");
        this.addParam("fromChannel", "40");
    }

}
