package com.ixtenix.funnetworks.util;

import com.ixtenix.funnetworks.ServerUrlBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request, buffer and readBuffer are static and shared by all callers, so calls must not overlap.
 */
public final class HttpUtils {

    private static HttpUriRequest request;

    private static ByteArrayOutputStream buffer;

    private static byte[] readBuffer = new byte[4096];

    /** Default parameters */
    private static HttpParams params;

    /** The HTTP client */
    private static HttpClient client;
    
    static {
        params = new BasicHttpParams();
        // Both timeouts are 60 s when the devel directory exists and 10 s otherwise.
        HttpConnectionParams.setConnectionTimeout(params, ServerUrlBuilder.develDir.exists() ? 60000 : 10000);
        HttpConnectionParams.setSoTimeout(params, ServerUrlBuilder.develDir.exists() ? 60000 : 10000);
        client = new DefaultHttpClient(params);
    }

    public static HttpResponse get(String url) throws IOException {
        // Plain GET that sends the partner id as the User-Agent.
        return request(url, null, false, ServerUrlBuilder.getPartnerId());
    }

    private static HttpResponse request(String url, String data, boolean usePutMethod, String userAgent) throws IOException {
        request = null;
        // No data means GET. With data, POST or PUT carries it as a UTF-8 body.
        if (data == null) {
            request = new HttpGet(url);
        } else {
            StringEntity entity = new StringEntity(data, "UTF-8");
            if (!usePutMethod) {
                request = new HttpPost(url);
                ((HttpPost) request).setEntity(entity);
            } else {
                request = new HttpPut(url);
                ((HttpPut) request).setEntity(entity);
            }
            // Only .jsp endpoints get the form-urlencoded content type. Other bodies keep the
            // entity's default type.
            if (url.contains(".jsp")) {
                request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            }
        }
        // Example: a user agent "abc" is sent as "abc gzip".
        request.setHeader("User-Agent", userAgent + " gzip");
        // The server may answer gzip-compressed; fetchString unpacks it by the Content-Encoding
        // header.
        request.setHeader("Accept-Encoding", "gzip");
        return client.execute(request);
    }

    public static String fetchString(String url, String data, boolean usePutMethod, String userAgent) throws IOException {
        buffer = new ByteArrayOutputStream(4096);

        String s = null;
        HttpResponse response = request(url, data, usePutMethod, userAgent);
        // Returns null when the response has no body.
        if (response.getEntity() != null) {

            InputStream in = response.getEntity().getContent();
            try {
                // check if content is gzipped
                Header contentEncoding = response.getFirstHeader("Content-Encoding");

                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    in = new GZIPInputStream(in);
                }

                BufferedInputStream bin = new BufferedInputStream(in, 4096);
                int read = -1;
                while ((read = bin.read(readBuffer)) != -1) {
                    buffer.write(readBuffer, 0, read);
                }

                buffer.close();
                bin.close();
            } finally {
                // Closing the stream also frees the connection when reading fails.
                in.close();
            }

            // The bytes are decoded as UTF-8 whatever charset the response declares.
            s = buffer.toString("UTF-8");
        }
        return s;
    }

    public static JSONObject sendRequest(String url, String data, String userAgent) throws IOException, JSONException {
        String s = fetchString(url, data, false, userAgent);
        // Throws JSONException when the body is not a JSON object.
        return new JSONObject(s);
    }
    
    /**
     * Tries to return JSONArray by looking for an JSONArray first,
     * then if it's not found, looking for an JSONObject, if this is not found
     * looking for a String and if even this is not found, returning an empty
     * JSONArray. For String it will put it inside an JSONArray. All the results
     * except for JSONArray will do that because most of the times you will be
     * parsing all of them with JSONArray so it's easier for you to just treat an
     * JSONObject as an JSONArray with one object, that way you don't have to check
     * if the variable is JSONObject or JSONArray.
     * 
     * @param jsonObject : JSONObject
     * @param paramName : String name of param
     * @return JSONArray
     */
    public static JSONArray getArray(JSONObject jsonObject, String paramName) {
        // Example for key "a": [1,2] gives [1,2], {"b":1} gives [{"b":1}], 5 gives ["5"], and a
        // missing key gives [].
        JSONArray list;

        try {
            list = jsonObject.getJSONArray(paramName);
        } catch (Exception e) {
            try {
                list = new JSONArray().put(jsonObject.getJSONObject(paramName));
            } catch (Exception e2) {
                try {
                    list = new JSONArray().put(jsonObject.getString(paramName));
                } catch (Exception e3) {
                    list = new JSONArray();
                }
            }
        }
        return list;
    }
    
    /**
     * Returns the first element whose key value equals value, or null. An element that is not
     * an object or lacks the key ends the search with null.
     */
    public static JSONObject findObject(JSONArray jsonArray, String key, String value) {
        int len = jsonArray.length();
        try {
            for(int i=0; i<len; i++) {
                if(jsonArray.getJSONObject(i).getString(key).equals(value)) {
                    return jsonArray.getJSONObject(i);
                }
            }
        } catch(Exception e) {}
        return null;
    }
    
}
