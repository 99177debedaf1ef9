package app.auth;

import java.util.List;

/*
 * A queued post waiting to be delivered by a PostingThread.
 */
class PendingPost {

	/**
	 * These are the two types of pending post
	 */
	static enum EventType {
		SUBSCRIBE, PRODUCE
	};

	private EventType type;

	// the entries that either of the msg types can use
	private Object value;
	private Subscription subscription;
	private List<Subscription> subscriptions;

	/**
	 * Set up for a message targeted at one receiver
	 */
	void initSubscribe(Object value, Subscription subscription ) {
		type = EventType.SUBSCRIBE;
		this.value = value;
		this.subscription = subscription;
		// Set to null so a post reused from a producer does not keep its old consumer list.
		this.subscriptions = null;
	}

	/**
	 * Set up for a message targeted at a producer and its consumers
	 */
	void initProduce(Subscription subscription, List<Subscription> subscriptions) {
		type = EventType.PRODUCE;
		// Producer posts carry no event value; dispatch reads only the subscription and the list.
		this.value = null;
		this.subscription = subscription;
		this.subscriptions = subscriptions;
	}

	/**
	 * Wipe out reference items to make sure none of them stay alive for to long
	 */
	void clear() {
		this.value = null;
		this.subscription = null;
		this.subscriptions = null;
	}

	EventType getType() {
		return type;
	}

	Object getValue() {
		return value;
	}

	Subscription getSubscription() {
		return subscription;
	}

	List<Subscription> getSubscriptions() {
		return subscriptions;
	}
}
