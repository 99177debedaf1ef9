/*
 * Hands out one shared MainThreadPoster as the delivery context, but only to callers on the
 * Android main thread; install registers a provider with DeliveryContextRegistry.
 */
package app.auth;

import android.os.Looper;

public class AndroidPosterProvider implements DeliveryContextProvider{
    private final MainThreadPoster poster = new MainThreadPoster();
    public DeliveryContext getContext(){
	return getMainPoster();
    }
    public static void install(){
	DeliveryContextRegistry.addProvider( new AndroidPosterProvider() );
    }
    public MainThreadPoster getMainPoster() {
        // Any other thread gets null.
        if( Looper.myLooper() == Looper.getMainLooper() )
            return poster;
        else
            return null;
    }
    /**
     * This is an identity check, so only this provider's own poster matches.
     */
    public boolean handles( DeliveryContext caller ){
	return caller == poster;
    }
}
