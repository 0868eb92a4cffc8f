/*
 * Sends one blocking HTTP request from the constructor, using GET through HttpURLConnection or
 * POST through Apache's DefaultHttpClient, and then exposes the result through getters. The
 * response body is stored only for status 200. Any exception sets the response code to -1 and
 * leaves the body unchanged from its last value. The mode stored in type tells cancel whether to
 * disconnect the connection or abort the POST. Because the constructor blocks on network I/O,
 * Android requires it to run off the main thread.
 */
package com.valvator.magiccare;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;

public class SendRequest {
	HttpURLConnection ucon;
	HttpPost post;
	/**
	 * Stays "" unless a request returns status 200 and its body is read in full.
	 */
	private String Status="";
	/**
	 * Stays 0 when mode is neither GET nor POST, since the constructor's switch has no default.
	 */
	int response=0;
	private String tag = "SendRequest";

	public final static int GET = 0;
	public final static int POST = 1;
	int type;
	
	public SendRequest(int mode, List<BasicNameValuePair> nameValuePairs, String url){
		type = mode;
		switch(mode){
		case GET:
			SendRequestByGet(nameValuePairs, url);
			break;
		case POST:
			SendRequestByPost(nameValuePairs, url);
			break;
		}
	}
	
	/**
	 * A null value makes encodeValue return null, and string concatenation then appends the text
	 * "null". The first pair is joined with "?", so the base url is expected to have no query of
	 * its own.
	 */
	public void SendRequestByGet(List<BasicNameValuePair> nameValuePairs, String url){
		
		// Builds the query string with URL-encoded values; spaces in the base url are escaped afterwards.
		// Example: pairs a=1 and b=x y on base give base?a=1&b=x%20y.
		for(int i=0;i<nameValuePairs.size();i++)
		{
	          BasicNameValuePair bnvp = nameValuePairs.get(i);
	          if(i==0)
	               url += "?"+bnvp.getName();            	 
	          else
	               url += "&"+bnvp.getName();
	          url += "=" + encodeValue(bnvp.getValue());
				
		}
     	// Values are already encoded at this point, so this only changes spaces in the base url
     	// and in parameter names.
     	String user_url = url.replace(" ", "%20");

		InputStream is = null;
		try {
			URL url1 = new URL(user_url);
			ucon = (HttpURLConnection) url1.openConnection();
			// Both timeouts are 5000 ms, and a timeout throws into the catch, which sets response
			// to -1.
			ucon.setConnectTimeout(5000);
			ucon.setReadTimeout(5000);
			// getResponseCode opens the connection and sends the request.
			response = ucon.getResponseCode();
			if(response==200){
				is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) 
				{
					baf.append((byte) current);
				}
				// The bytes are decoded with the platform default charset.
				Status = new String(baf.toByteArray());      
				is.close();
			}
		}catch(Exception e){
			// This also covers a failure while reading the body after a 200 code, so -1 replaces
			// that code.
			response=-1;
		}finally{
			if(is!=null){
				try{ is.close(); }catch(Exception e){}
			}
			if(ucon!=null){
				ucon.disconnect();
			}
		}
	}

	private static String encodeValue(String value){
		if(value==null) return null;
		try {
			// URLEncoder writes a space as "+", which becomes "%20" here. A literal plus is
			// already "%2B" and is unchanged, so "x y+z" becomes "x%20y%2Bz".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback is not
			// expected to run.
			return value;
		}
	}
	
	public void SendRequestByPost(List<BasicNameValuePair> nameValuePairs, String url){
		DefaultHttpClient cliente = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			// Sets separate limits for waiting on the connection manager, opening the connection
			// and reading from the socket.
			ConnManagerParams.setTimeout(httpParams, 5000);
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			cliente = new DefaultHttpClient(httpParams);
			
			post = new HttpPost(url);
			
			// Each pass sets the same entity built from the whole list, so the result equals one
			// call. An empty list sets no entity, and the POST goes out with no body.
			for(int j=0;j<nameValuePairs.size();j++)
			{
			    post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			}
	     	
			HttpResponse http_response = cliente.execute(post);
			response = http_response.getStatusLine().getStatusCode();
			if(response==200)
			{
				HttpEntity entity = http_response.getEntity();
			      
			    // With no charset given, InputStreamReader decodes using the platform default.
			    final BufferedReader intro = new BufferedReader(new InputStreamReader(entity.getContent()));
			    StringBuilder sb = new StringBuilder();
			    int current = 0;
			    
				while ((current = intro.read()) != -1) 
				{
					sb.append((char) current);
				}
				Status = sb.toString();
				intro.close();
			}
		}catch(Exception e){
			response = -1;
		}finally{
			if(cliente!=null){
				// Runs on success and on failure, releasing the client's connections.
				cliente.getConnectionManager().shutdown();
			}
		}
	}
	public String getStatus(){
		return Status;
	}
	
	public int getResponse(){
		return response;
	}
	
	/**
	 * Uses the mode saved by the constructor. It clears the reference afterwards, so a second call
	 * does nothing.
	 */
	public void cancel(){
		switch(type){
		case GET:
			if(ucon!=null){
				ucon.disconnect();
				ucon = null;
			}
			break;
		case POST:
			if(post!=null){
				post.abort();
				post = null;
			}
			break;
		}
	}
}
