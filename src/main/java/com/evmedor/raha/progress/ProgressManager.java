/*
 * Builds one shared OkHttpClient on first request and adds a network interceptor to it. The
 * interceptor swaps each response body for a ProgressResponseBody built from the request URL, the
 * original body and DISPATCHER. DISPATCHER fans each progress call out to listeners held in a
 * synchronized list of weak references, pruning entries whose referent has been collected.
 * Listeners are added and removed by identity, and an instance already present is not added again.
 * Because the references are weak, registering a listener does not by itself keep it alive.
 */
package com.evmedor.raha.progress;

import com.bumptech.glide.load.engine.GlideException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shares one OkHttpClient that reports download progress to registered listeners.
 */

public class ProgressManager {
	/**
	 * Private constructor; every field and method here is static.
	 */
	private ProgressManager(){
				
	}
	/**
	 * Set on the first getOkHttpClient call and returned unchanged by each later call.
	 */
	private static OkHttpClient client;
	/**
	 * Cleared references stay in the list until DISPATCHER next walks past them; findReference
	 * only skips them.
	 */
	private static List<WeakReference<ProgressListener>>listeners= Collections.synchronizedList(new ArrayList<WeakReference<ProgressListener>>());
	private static final ProgressListener DISPATCHER=new ProgressListener(){
		@Override
		public void onProgress(String id, long byteLength, long contentLength, boolean done, GlideException e) {
           // With nothing registered, the call returns before any iteration.
           if(listeners==null || listeners.size()==0 ){
        	   return;
           }
           for(int i=0;i<listeners.size() ;i++){
        	   WeakReference<ProgressListener >weak= listeners.get(i);
        	   ProgressListener listener=weak.get();
        	   if(listener==null ){
        		   // drop collected listeners and stay on the same index
        		   listeners.remove(i);
        		   // Removing at i shifts the next entry into slot i, so i is stepped back to
        		   // revisit it; e.g. entries [cleared, B]: removing index 0 moves B to 0, i
        		   // becomes -1, and the loop increment brings it back to 0 for B.
        		   i--;
        	   }else  {
        		   // Every live listener gets the same arguments unchanged, in registration order.
        		   listener.onProgress(id, byteLength, contentLength, done, e);
        	   }
           }    
		}
		
	};
	
	private static WeakReference<ProgressListener>findReference(ProgressListener listener){
		if(listener==null){
			return null;
		}
		if(listeners==null || listeners.size()==0){
			return null;
		}
		for(int i=0;i<listeners.size();i++){
			WeakReference<ProgressListener> reference= listeners.get(i);
			// The match is by identity (==), not equals, so two equal but distinct listener
			// objects each get their own entry.
			if(reference.get()==listener){
				return reference; 
			}			
		}	
		return null;
	}
	/**
	 * add a ProgressListener for all request
	 * @param listener
	 */
	public static void addListener(ProgressListener listener){
		if(listener==null){
			return;
		}
		// This lookup makes adding idempotent: registering the same instance twice leaves a single
		// entry.
		WeakReference<ProgressListener> ref=findReference(listener);
		if(ref==null){
			listeners.add(new WeakReference<ProgressListener>(listener));
		}
	}
	/***
	 * remove ProgressListener listener
	 * @param listener
	 */
    public static void removeListener(ProgressListener listener){
    	if(listener==null ){
			return ;
    	}
    	WeakReference<ProgressListener> ref=findReference(listener);
		// A listener that was never added, or whose reference was already cleared, is ignored.
		if(ref!=null){
			listeners.remove(ref);
		}
    }
 
	public static OkHttpClient getOkHttpClient(){
		if(client==null){
			client=new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Request request=chain.request();
					Response response=chain.proceed(request);
					// The URL string is the only per-request value handed to the wrapper, so two
					// downloads of the same URL carry the same tag.
					ResponseBody wrapBody=new ProgressResponseBody(request.url().toString(), response.body(), DISPATCHER);
					// newBuilder keeps the status, headers and request of the original response;
					// only the body is replaced.
					return response.newBuilder().body(wrapBody).build();
				}
			}).build();
			
		}
		return client;
	}
}
