/*
 * Wraps each delivery in a MainPostSubscribe or MainPostProduce and posts it to the main Looper's
 * Handler, so dispatch runs later on the main thread.
 */
package app.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MainThreadPoster extends DeliveryContext {
    /**
     * This handler is static, so every instance shares it.
     */
    private static final Handler mainHandler = new Handler(Looper
			.getMainLooper());
    @Override
    protected void deliver( Object event, Subscription subscription ){
        mainHandler.post( new MainPostSubscribe( this, event, subscription ));
    }
    @Override
    protected void deliverToProducer( Subscription producer, List<Subscription> consumers ){
        mainHandler.post( new MainPostProduce( this, producer, consumers ));
    }
}
