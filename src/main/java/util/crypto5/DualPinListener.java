package util.crypto5;

import java.util.concurrent.Semaphore;

import app.auth.PinContainer;
import app.auth.PinPairEntryListener;
import util.codec.CodecUtils;
import util.compare.SecureAssetStore;

class DualPinListener implements PinPairEntryListener {
	/** Optional semaphore to release */
	private final Semaphore releaseSignal;
	
	/** Content of the first buffer */
	private SecureAssetStore pinBufferOne;
	
	/** Content of the second buffer */
	private SecureAssetStore pinBufferTwo;
	
	/**
	 * With no semaphore, releaseSemaphore does nothing, and callers must not wait on entry or
	 * cancel.
	 */
	DualPinListener() { this.releaseSignal = null; }
	
	DualPinListener(final Semaphore releaseSignal) {
		this.releaseSignal = releaseSignal;
	}
	
	/** Convenience method to release a semaphore if necessary */
	private void releaseSemaphore() { if (this.releaseSignal == null) return;
	this.releaseSignal.release();}
	
	@Override
	public void onPinEntered(final PinContainer pinOne, final PinContainer pinTwo) {
		CodecUtils.checkAllNotNull(pinOne);
		CodecUtils.checkAllNotNull(pinTwo);
		
		// Both casts run before the release, so either failing leaves a waiting thread blocked. If
		// the second cast fails, the first buffer already holds the new PIN.
		this.pinBufferOne = (SecureAssetStore) pinOne.clone();
		this.pinBufferTwo = (SecureAssetStore) pinTwo.clone();
		releaseSemaphore();
	}
	
	@Override
	public void onPinEntryCancelled() {
		// The buffers are wiped but stay assigned, so the getters then return non-null wiped
		// content.
		wipeBuffers();
		releaseSemaphore();
	}
	
	/** Returns a copy of the second PIN, or null if none was entered */
	SecureAssetStore getPinBufferTwo() {
		if (this.pinBufferTwo == null) {
		return null;}
		return this.pinBufferTwo.clone();
	}
	
	/** Returns a copy of the first PIN, or null if none was entered */
	SecureAssetStore getPinBufferOne() {
		if (this.pinBufferOne == null) {
		return null;}
		return this.pinBufferOne.clone();
	}
	
	public void wipeBuffers() {
		if (this.pinBufferOne != null) {
		pinBufferOne.wipe(); }
		
		if (pinBufferTwo != null) {
		pinBufferTwo.wipe(); }
	}
}
