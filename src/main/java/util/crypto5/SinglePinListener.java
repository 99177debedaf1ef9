package util.crypto5;

import java.util.concurrent.Semaphore;

import app.auth.PinContainer;
import app.auth.PinEntryListener2;
import util.codec.CodecUtils;
import util.compare.SecureAssetStore;

class SinglePinListener implements PinEntryListener2 {
	/** Optional semaphore to release */
	private final Semaphore releaseSignal;
	
	/** Content of the PIN buffer */
	private SecureAssetStore pinBuffer;
	
	SinglePinListener() {
		this.releaseSignal = null;
	}
	
	SinglePinListener(final Semaphore releaseSignal) {
		this.releaseSignal = releaseSignal;
	}
	
	/** Convenience method to release a semaphore if necessary */
	private void releaseSemaphore() {
		if (this.releaseSignal == null) {
		return;}
		
		this.releaseSignal.release();
	}
	
	@Override
	public void onPinEntered(final PinContainer pin) {
		CodecUtils.checkAllNotNull(pin);
		
		// The cast needs clone() to return a SecureAssetStore. Any other type throws
		// ClassCastException before the release, so a waiting thread stays blocked.
		this.pinBuffer = (SecureAssetStore) pin.clone();
		releaseSemaphore();
	}
	
	@Override
	public void onPinEntryCancelled() {
		// The wiped buffer is kept, not nulled, so getPinBuffer still returns non-null afterwards.
		wipeBuffer();
		releaseSemaphore();
	}
	
	public void wipeBuffer() {
		if (this.pinBuffer != null) {
		this.pinBuffer.wipe();}
	}
	
	/** Returns a copy of the stored PIN, or null if none was entered */
	SecureAssetStore getPinBuffer() {
		if (this.pinBuffer == null) {
		return null;}
		return this.pinBuffer.clone();
	}
}
