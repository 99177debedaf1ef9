/*
 * Routes posts through a PostingThread. deliver and deliverToProducer only queue work on the
 * owner. The owner later calls dispatch on its own thread, and dispatch unpacks the PendingPost by
 * its type.
 */
package app.auth;

import java.util.List;

/**
 * Delivery context that hands posts to its PostingThread's queue and
 * dispatches them once that thread takes them.
 */
class BackgroundPoster2 extends DeliveryContext {
	private final PostingThread owner;
	BackgroundPoster2( PostingThread owner ) {
            this.owner = owner;
	}

        @Override
	protected void deliver( Object event, Subscription subscription ){
            owner.enqueueSubscribe( event, subscription );
	}
        @Override
	protected void deliverToProducer( Subscription producer, List<Subscription> consumers ){
            owner.enqueueProduce( producer, consumers );
	}

        /**
         * Runs on the PostingThread. SUBSCRIBE posts carry a value and one subscription; PRODUCE
         * posts carry a producer and its consumer list.
         */
        void dispatch( PendingPost event ){
	    switch( event.getType() ){
	    case SUBSCRIBE:
		dispatchToSubscriber( event.getValue(), event.getSubscription());
	        break;
	    case PRODUCE:
                dispatchToProducer( event.getSubscription(), event.getSubscriptions());
		break;
	    }
        }
}
