/*
 * Opens a WebSocket to the configured address plus "/app/ws/1" through autobahn's
 * WebSocketConnection and forwards each incoming text frame to a Handler as a Message with the
 * payload as obj. The connection starts in the constructor, so creating an instance is enough to
 * connect. sethandler redirects later frames to another Handler, and onDestroy interrupts this
 * thread and disconnects.
 */
package com.example.communication;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.jczp.R;
import com.example.variable.Global;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocket_Thread
 extends Thread
{
	private static String TAG = "ZT_recruitemnt";
	
	private static final String wsurl = Global.getInstance().getString(R.string.websocket_address) + "/app/ws/1";
	/**
	 * Read from the Global instance's string resources when each instance is created.
	 */
	private String websocket_url = Global.getInstance().getString(R.string.websocket_address) + "/app/ws/1";
	private WebSocketClient socketClient;
    private WebSocketConnection mConnect = new WebSocketConnection();
	private Handler handler;
	private Global app;
	
	/**
	 * handler is assigned before connect() because onTextMessage reads the field for every frame
	 * that arrives.
	 */
	public WebSocket_Thread(Handler handler)
	{
		Log.v(TAG, "WebSocket_Thread start");
		this.handler = handler;
		connect();
	}
	
	/**
	 * The callback reads the field afresh for each frame, so swapping the Handler takes effect
	 * without reconnecting.
	 */
	public void sethandler(Handler handler)
	{
		this.handler=handler;
	}
	 /**
	  * Builds a java_websocket client with the Draft_10 handshake on its own thread; its callbacks
	  * only log.
	  */
	 private void init(){
	       
	        new Thread(new Runnable() {
	            public void run() {
	                
	                try
	                {
						socketClient = new WebSocketClient(new URI(websocket_url), new Draft_10() ) {
						@Override
						public void onOpen(ServerHandshake serverHandshake)
						{
							Log.d(TAG,"打开通道" + serverHandshake.getHttpStatus());
	                        
						}
						@Override
						public void onMessage(String result)
						{
							Log.d(TAG, "接收消息" + result);
						}
						@Override
						public void onClose(int i, String s, boolean b)
						{
							Log.d(TAG, "通道关闭");
						}
		
						@Override
						public void onError(Exception e)
						{
							Log.d(TAG, "链接错误");
						}
					};
					socketClient.connect();
					}
					catch(URISyntaxException ex)
					{
						ex.printStackTrace();
					}
	           	
	            	
	            }
	        }).start();
	    }
	 
	private void connect(){
        Log.i(TAG, "ws connect....");
        try {
            
            //connect to currently server.
            mConnect.connect(websocket_url, new WebSocketHandler(){
                @Override
                public void onOpen() {
                    Log.i(TAG,"Status:Connect to " + websocket_url);
                }
                @Override
                public void onTextMessage(String payload) {
                    Log.i(TAG, payload);
                    Message msg = new Message();
    				// Every incoming frame uses what = -1, so a Handler that also gets other
    				// messages must pick these out by that value.
    				msg.what = -1;
    				
    				msg.obj = payload;
    				handler.sendMessage(msg);
                }

                @Override
                public void onClose(int code, String reason) {
                    Log.i(TAG, "Connection lost..");
                }
            });
            
        } catch (WebSocketException e) {
            // A failure to start connecting is only printed; no retry follows, so no frames ever
            // reach the handler.
            e.printStackTrace();
        }
    }
	
	private void sendUsername(){
    }
    
    /**
     * When not connected, the message is dropped with a log line and nothing is queued for later.
     */
    private void sendsocket_Message(String msg){
        if(mConnect.isConnected()){
            //send msg to server
        	 mConnect.sendTextMessage(msg);
        }else{
            Log.i(TAG, "no connection!!");
        }
    }
    
    protected void onDestroy() {
        // interrupt() only sets this Thread's interrupt flag; the socket itself is closed by
        // disconnect().
        interrupt();
        mConnect.disconnect();
    }
	
}
