/*
 * Mutable per-key record of string, long and boolean properties, confined to a worker thread:
 * every getter, setter and mutator first calls owner.checkOnWorkerThread(). Each setter compares
 * the new value with the old one and ORs the result into dirty. dirty therefore stays true from
 * the first real change until clearDirty() runs, and repeated equal writes never set it. The key
 * is fixed at construction. Other fields start at Java defaults: null, 0 or false. nextIndex
 * advances index and wraps it to 0 once it would exceed Integer.MAX_VALUE.
 */
package app.auth;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import java.util.Objects;

class BundleState {
    /**
     * Fixed, non-null identity of this record; nextIndex also uses it in its overflow warning.
     */
    private final String key;
    private String origin;
    private long index;
    private String url;
    private String name;
    private String path;
    private String label;
    private long size;
    private long count;
    private long length;
    private long expires;
    private long deadline;
    private long lastModified;
    private long retries;
    private long offset;
    private long createdTime;
    private long sentTime;
    private long start;
    private long end;
    private String hash;
    private String contentType;
    private long duration;
    private long position;
    private boolean active;
    // Set whenever a field changes value; reset by clearDirty().
    private boolean dirty;
    /**
     * Supplies the worker-thread check and the logger used on index overflow.
     */
    private final StoreOwner owner;

    /**
     * Both arguments are null-checked before assignment, and the thread check runs last because it
     * goes through the owner field.
     */
    @WorkerThread
    BundleState(final StoreOwner owner, final String key) {
        Preconditions.checkNotNull(owner);
        Preconditions.checkNotNull(key);
        this.owner = owner;
        this.key = key;
        this.owner.checkOnWorkerThread();
    }

    /**
     * Reads are thread-checked as well as writes, so no field is read off the worker thread.
     */
    @WorkerThread
    public String getName() {
        this.owner.checkOnWorkerThread();
        return this.name;
    }

    @WorkerThread
    public void setName(final String name) {
        this.owner.checkOnWorkerThread();
        // Objects.equals handles null on either side. Because of |=, setting an equal value cannot
        // clear an earlier change. Example: name is "a" and dirty is true; setName("a") leaves
        // dirty true.
        this.dirty |= !Objects.equals(this.name, name);
        this.name = name;
    }

    @WorkerThread
    public void setUrl(final String url) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !Objects.equals(this.url, url);
        this.url = url;
    }

    @WorkerThread
    public long getExpires() {
        this.owner.checkOnWorkerThread();
        return expires;
    }

    @WorkerThread
    public void setExpires(final long expires) {
        this.owner.checkOnWorkerThread();
        // Long setters compare primitives directly, so only a different numeric value marks the
        // record dirty.
        this.dirty |= !(this.expires == expires);
        this.expires = expires;
    }

    @WorkerThread
    public void setLength(final long length) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.length == length);
        this.length = length;
    }

    @WorkerThread
    public long getRetries() {
        this.owner.checkOnWorkerThread();
        return this.retries;
    }

    @WorkerThread
    public void setRetries(final long retries) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.retries == retries);
        this.retries = retries;
    }

    @WorkerThread
    public String getUrl() {
        this.owner.checkOnWorkerThread();
        return this.url;
    }

    @WorkerThread
    public void setDeadline(final long deadline) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.deadline == deadline);
        this.deadline = deadline;
    }

    @WorkerThread
    public void setPosition(final long position) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.position == position);
        this.position = position;
    }

    @WorkerThread
    public long getPosition() {
        this.owner.checkOnWorkerThread();
        return this.position;
    }

    @WorkerThread
    public String getHash() {
        this.owner.checkOnWorkerThread();
        return this.hash;
    }

    @WorkerThread
    public long getDeadline() {
        this.owner.checkOnWorkerThread();
        return this.deadline;
    }

    @WorkerThread
    public void setStart(final long start) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.start == start);
        this.start = start;
    }

    @WorkerThread
    public void setDuration(final long duration) {
        this.owner.checkOnWorkerThread();
        this.dirty |= this.duration != duration;
        this.duration = duration;
    }

    @WorkerThread
    public void setCreatedTime(final long timestamp) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.createdTime == timestamp);
        this.createdTime = timestamp;
    }

    @WorkerThread
    public void setLabel(final String label) {
        this.owner.checkOnWorkerThread();
        // Empty is normalized to null before the comparison, so setLabel("") while label is null
        // leaves dirty unchanged.
        final String value = TextUtils.isEmpty(label) ? null : label;
        this.dirty |= !Objects.equals(this.label, value);
        this.label = value;
    }

    @WorkerThread
    public long getStart() {
        this.owner.checkOnWorkerThread();
        return this.start;
    }

    /**
     * Returns the current name and clears it; dirty becomes true only if the name was non-null.
     */
    @WorkerThread
    public String takeName() {
        this.owner.checkOnWorkerThread();
        final String name = this.name;
        // Goes through setName instead of assigning directly so the dirty flag is updated.
        this.setName(null);
        return name;
    }

    @WorkerThread
    public void setLastModified(final long timestamp) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.lastModified == timestamp);
        this.lastModified = timestamp;
    }

    @WorkerThread
    public String getContentType() {
        this.owner.checkOnWorkerThread();
        return contentType;
    }

    @WorkerThread
    public void setContentType(String contentType) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !Objects.equals(this.contentType, contentType);
        this.contentType = contentType;
    }

    @WorkerThread
    public long getDuration() {
        this.owner.checkOnWorkerThread();
        return this.duration;
    }

    @WorkerThread
    public void setHash(final String hash) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !Objects.equals(this.hash, hash);
        this.hash = hash;
    }

    @WorkerThread
    public void setPath(final String path) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !Objects.equals(this.path, path);
        this.path = path;
    }

    @WorkerThread
    public void setCount(final long count) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.count == count);
        this.count = count;
    }

    @WorkerThread
    public void setSize(final long size) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.size == size);
        this.size = size;
    }

    @WorkerThread
    public void setSentTime(final long timestamp) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.sentTime == timestamp);
        this.sentTime = timestamp;
    }

    @WorkerThread
    public void setOrigin(final String origin) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !Objects.equals(this.origin, origin);
        this.origin = origin;
    }

    @WorkerThread
    public long getCreatedTime() {
        this.owner.checkOnWorkerThread();
        return createdTime;
    }

    @WorkerThread
    public void setActive(final boolean active) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.active == active);
        this.active = active;
    }

    @WorkerThread
    public long getLength() {
        this.owner.checkOnWorkerThread();
        return this.length;
    }

    @WorkerThread
    public void setOffset(final long offset) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.offset == offset);
        this.offset = offset;
    }

    @WorkerThread
    public void setEnd(final long end) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.end == end);
        this.end = end;
    }

    @WorkerThread
    public long getEnd() {
        this.owner.checkOnWorkerThread();
        return this.end;
    }

    @WorkerThread
    public void setIndex(final long index) {
        // The argument check runs before the thread check, so a negative index is rejected even
        // when called off the worker thread.
        Preconditions.checkArgument(index >= 0);
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.index == index);
        this.index = index;
    }

    @WorkerThread
    public void clearDirty() {
        this.owner.checkOnWorkerThread();
        this.dirty = false;
    }

    /**
     * Uses only the worker-thread check, not setIndex's argument check. Example: index 2147483647
     * gives 2147483648, which is over Integer.MAX_VALUE, so a warning is logged and index becomes
     * 0.
     */
    @WorkerThread
    public void nextIndex() {
        this.owner.checkOnWorkerThread();
        long value = this.index + 1;
        // The sum is computed in long, so it cannot overflow here. A value above Integer.MAX_VALUE
        // set through setIndex, such as 5000000000, also resets to 0 on the next call.
        if (value > Integer.MAX_VALUE) {
            this.owner.getLogger().warning().log("Bundle index overflow. appId", AppIdFormatter.format(this.key));
            value = 0;
        }
        // Marked dirty unconditionally rather than by comparison, since the stored index always
        // changes here.
        this.dirty = true;
        this.index = value;
    }

    // > Accessors

    @WorkerThread
    public String getLabel() {
        this.owner.checkOnWorkerThread();
        return this.label;
    }

    /**
     * The key never changes after construction, yet this read is still confined to the worker
     * thread like every other one.
     */
    @WorkerThread
    public String getKey() {
        this.owner.checkOnWorkerThread();
        return this.key;
    }

    @WorkerThread
    public long getCount() {
        this.owner.checkOnWorkerThread();
        return this.count;
    }

    @WorkerThread
    public long getLastModified() {
        this.owner.checkOnWorkerThread();
        return this.lastModified;
    }

    @WorkerThread
    public boolean isActive() {
        this.owner.checkOnWorkerThread();
        return this.active;
    }

    @WorkerThread
    public String getOrigin() {
        this.owner.checkOnWorkerThread();
        return this.origin;
    }

    @WorkerThread
    public long getSize() {
        this.owner.checkOnWorkerThread();
        return this.size;
    }

    @WorkerThread
    public long getSentTime() {
        this.owner.checkOnWorkerThread();
        return this.sentTime;
    }

    /**
     * After nextIndex the value is between 0 and Integer.MAX_VALUE; setIndex alone accepts larger
     * non-negative longs.
     */
    @WorkerThread
    public long getIndex() {
        this.owner.checkOnWorkerThread();
        return this.index;
    }

    @WorkerThread
    public long getOffset() {
        this.owner.checkOnWorkerThread();
        return this.offset;
    }

    @WorkerThread
    public String getPath() {
        this.owner.checkOnWorkerThread();
        return this.path;
    }
}
