/*
 * Sends HTTP POST requests on background threads and reports each outcome to a Handler as a
 * Message whose what is the caller's flag and whose obj is the reply text or the fixed error
 * string. Each public method builds a new DefaultHttpClient with 5-second connect and read
 * timeouts, and turns any non-200 status or exception into that error string. The methods differ
 * in the body they send and in how they check the reply. The post variants pass the reply through
 * code(), and post_thread and post_info call init() on the shared Global instance when the code is
 * "999".
 */
package com.example.communication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.function.JsonUtil;
import com.example.variable.Global;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Each call starts a new thread, which hands its own reply to the handler.
 */
public class Http_Thread
{
	private static String TAG = "ZT_recruitemnt";
	private static final int TOKEN_ERROR = 2457;
	/**
	 * Reassigned by every call, so it refers only to the most recently started thread, while
	 * earlier threads keep running.
	 */
	private Thread http_thread;
	/**
	 * Every result reaches this Handler through sendMessage from a worker thread, so results are
	 * processed on the Handler's own thread.
	 */
	public Handler mHandler;
	/**
	 * Shared Global instance, read for the login token in post_info and re-initialised when a
	 * reply carries code "999".
	 */
	public Global app;
	private static final String APPLICATION_JSON = "application/json";
	private static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
	/**
	 * Keeps the handler that will receive every reply and fetches the Global singleton once.
	 */
	public Http_Thread(Handler handler)
	{
		mHandler = handler;
		app=Global.getInstance();
	}
	
	/**
	 * Posts an empty URL-encoded form to api_url and sends the reply body on HTTP 200, or else the
	 * error text, as-is with no JSON check.
	 */
	public void Http_thread( final String api_url,final int msg_flag)
	{
		
		http_thread = new Thread()
				{
				public void run() 
				{
					String client_result_String=null;
					
					Log.v(TAG,"Http_thread,url =="+api_url);
					
					try
					{
						HttpPost httpRequest = new HttpPost(api_url);
						DefaultHttpClient httpclient = new DefaultHttpClient();
						// Both timeouts are in milliseconds, so a connect or a read that takes
						// longer than 5 seconds throws and lands in the catch as the error text.
						httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,5000);
						httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,5000);
						   // Nothing is added to this list, so the form body carries no fields.
						   List <NameValuePair> params = new ArrayList <NameValuePair>();   
							 
						    
						    httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
						    HttpResponse httpResponse = httpclient.execute(httpRequest);  
						  
						    // Only status 200 counts as success; a 404 or 500 yields the error
						    // string even when the server sent a body.
						    if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
						    {  
						    	client_result_String = EntityUtils.toString(httpResponse.getEntity());  
					        }
						    else
						    	client_result_String="网络不给力"; 
						    	
					}
					
					catch(Exception e)
					{
					
						// Every failure, including timeouts and unknown hosts, becomes the same
						// string, so the handler cannot tell causes apart.
						client_result_String="网络不给力";
					}
					

					Message msg = new Message();
					msg.what = msg_flag;
					msg.obj = client_result_String;
					mHandler.sendMessage(msg);
					super.run();
				}
	};
	
	// Returns at once, and the reply arrives later through the handler.
	http_thread.start();	
  }
	
	/**
	 * Posts info, URL-encoded, as a text/plain body, and checks the reply through code() before
	 * handing it to the handler.
	 */
	public void post_thread( final String api_url,final int msg_flag ,final String info)
	{
		
		http_thread = new Thread()
				{
				public void run() 
				{
					String client_result_String=null;
					
					Log.v(TAG,"post_thread,url =="+api_url);
					
					try
					{
						HttpPost httpRequest = new HttpPost(api_url);
						DefaultHttpClient httpclient = new DefaultHttpClient();
						httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,5000);
						httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,5000);
					   
					    // The whole string is percent-encoded in UTF-8, so {"a":1} is sent as
					    // %7B%22a%22%3A1%7D rather than as raw JSON.
					    String encoderJson = URLEncoder.encode(info,HTTP.UTF_8);      
					    // The encoded text is pure ASCII, so StringEntity's default ISO-8859-1
					    // charset leaves it unchanged.
					    StringEntity se = new StringEntity(encoderJson);  
					      
					    se.setContentType(CONTENT_TYPE_TEXT_PLAIN);  
					    se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON));  
					       
					    httpRequest.setEntity(se);
					    
					    HttpResponse httpResponse = httpclient.execute(httpRequest);  
					  
					    if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
					    {  
					    	client_result_String = EntityUtils.toString(httpResponse.getEntity());  
				        }
					    else
					    	client_result_String="网络不给力"; 
						    	
					}
					
					catch(Exception e)
					{
					
						client_result_String="网络不给力";
					}
					
	                // Only a JSON object with code "999" calls app.init(); the message still goes
	                // out afterwards, with the error text in place of a reply that is not a JSON
	                // object with a code.
	                String code = code(client_result_String);
	                // The error text is not JSON either, so a failed request also takes this
	                // branch and keeps that text; any other code, such as "0", passes the reply
	                // through unchanged.
	                if(code == null)
	                	client_result_String="网络不给力";
	                else if(code.equals("999"))
	                	app.init();
	                
	                Log.v(TAG,"client_result_String =="+client_result_String);
	                Message msg = new Message();
	                msg.what = msg_flag;
	                msg.obj = client_result_String;
	                mHandler.sendMessage(msg);

					super.run();
				}
	};
	
	http_thread.start();	
  }
	
	/**
	 * Adds login_token to the caller's map, serializes the map with JsonUtil, and posts it
	 * URL-encoded as post_thread does.
	 */
	public void post_info( final String api_url,final int msg_flag ,final Map<String, Object> info)
	{
		
		http_thread = new Thread()
				{
				public void run() 
				{
					String client_result_String=null;
					
					Log.v(TAG,"post_thread,url =="+api_url);
					
					try
					{
						HttpPost httpRequest = new HttpPost(api_url);
						DefaultHttpClient httpclient = new DefaultHttpClient();
						httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,5000);
						httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,5000);
					   
					    // Writes into the caller's own map from the worker thread and replaces any
					    // login_token entry the caller had set.
					    info.put("login_token",app.getToken());  
					    Log.v(TAG, "json = " + JsonUtil.ObjectToJson(info));
					    String encoderJson = URLEncoder.encode(JsonUtil.ObjectToJson(info),HTTP.UTF_8);      
					    StringEntity se = new StringEntity(encoderJson);  
					      
					    se.setContentType(CONTENT_TYPE_TEXT_PLAIN);  
					    se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON));  
					       
					    httpRequest.setEntity(se);
					    
					    HttpResponse httpResponse = httpclient.execute(httpRequest);  
					  
					    if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
					    {  
					    	client_result_String = EntityUtils.toString(httpResponse.getEntity());  
				        }
					    else
					    	client_result_String="网络不给力"; 
						    	
					}
					
					catch(Exception e)
					{
					
						client_result_String="网络不给力";
					}
					
					
    				Log.v(TAG,"client_result_String =="+client_result_String);
    				
					// The error text skips code(), and both branches still send exactly one
					// message with what = msg_flag.
					if(client_result_String.equals("网络不给力"))
					{
	    				Message msg = new Message();
	    				msg.what = msg_flag;
	    				msg.obj = client_result_String;
	    				mHandler.sendMessage(msg);
					}
					else
					{
		                 // A reply that is not a JSON object with a code goes on as the error text.
		                 String code = code(client_result_String);
		                 if(code == null)
		                 	client_result_String="网络不给力";
		                 else if(code.equals("999"))
		                 	app.init();
		                 
		                 Message msg = new Message();
		                 msg.what = msg_flag;
		                 msg.obj = client_result_String;
		                 mHandler.sendMessage(msg);
					}

					super.run();
				}
	};
	
	http_thread.start();	
  }
	
	/**
	 * Sends the same request as post_thread, but never calls app.init() on "999" and delivers the
	 * message one second later.
	 */
	public void post_thread_1000( final String api_url,final int msg_flag ,final String info)
	{
		
		http_thread = new Thread()
				{
				public void run() 
				{
					String client_result_String=null;
					
					Log.v(TAG,"post_thread,url =="+api_url);
					
					try
					{
						HttpPost httpRequest = new HttpPost(api_url);
						DefaultHttpClient httpclient = new DefaultHttpClient();
						httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,5000);
						httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,5000);
					   
					    String encoderJson = URLEncoder.encode(info,HTTP.UTF_8);      
					    StringEntity se = new StringEntity(encoderJson);  
					      
					    se.setContentType(CONTENT_TYPE_TEXT_PLAIN);  
					    se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON));  
					       
					    httpRequest.setEntity(se);
					    
					    HttpResponse httpResponse = httpclient.execute(httpRequest);  
					  
					    if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
					    {  
					    	client_result_String = EntityUtils.toString(httpResponse.getEntity());  
				        }
					    else
					    	client_result_String="网络不给力"; 
						    	
					}
					
					catch(Exception e)
					{
					
						client_result_String="网络不给力";
					}

    				// A reply that is not a JSON object with a code goes on as the error text.
    				if(code(client_result_String) == null)
    					client_result_String="网络不给力";

    				Log.v(TAG,"client_result_String =="+client_result_String);
    				Message msg = new Message();
    				msg.what = msg_flag;
    				msg.obj = client_result_String;
    				// The 1000 ms delay counts from this call, after the request has finished, not
    				// from the moment the request started.
    				mHandler.sendMessageDelayed(msg,1000);

					super.run();
				}
	};
	
	http_thread.start();	
  }

	/** The reply's code, or null when the reply is not a JSON object with a code. */
	private static String code(String reply)
	{
		try
		{
			// nextValue() yields a JSONObject only for text that opens with '{'; a bare word such
			// as the error text, a number or an array is not a JSONObject and falls through to
			// null.
			Object value = new JSONTokener(reply).nextValue();
			// getString turns a numeric code into text, so {"code":999} and {"code":"999"} both
			// give "999"; a missing key throws and is caught.
			if(value instanceof JSONObject)
				return ((JSONObject) value).getString("code");
		}
		catch(JSONException ex)
		{
			// Logs the exception and falls through to null, so malformed or empty replies count as
			// having no code.
			Log.v(TAG,"ex = "+ ex.toString());
		}
		return null;
	}

}
