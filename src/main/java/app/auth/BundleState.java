package app.auth;

import android.text.TextUtils;

/**
 * Mutable per-key state tied to a StoreOwner. Every accessor, getters included, must run on the
 * owner's worker thread. Setters raise dirty only when the value actually changes. Once raised,
 * dirty stays set until clearDirty(), so setting a field back to its old value does not lower it.
 */
class BundleState {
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
    private final StoreOwner owner;

    @ApiVisibility
    BundleState(final StoreOwner owner, final String key) {
        // Both arguments are required. The thread check uses this.owner, so it has to come after
        // the assignment.
        Preconditions.checkNotNull(owner);
        Preconditions.checkNotNull(key);
        this.owner = owner;
        this.key = key;
        this.owner.checkOnWorkerThread();
    }

    @ApiVisibility
    public String getName() {
        this.owner.checkOnWorkerThread();
        return this.name;
    }

    @ApiVisibility
    public void setName(final String name) {
        this.owner.checkOnWorkerThread();
        // |= keeps dirty from earlier changes; no setter ever lowers it.
        this.dirty |= !StringUtils.equal(this.name, name);
        this.name = name;
    }

    @ApiVisibility
    public void setUrl(final String url) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !StringUtils.equal(this.url, url);
        this.url = url;
    }

    @ApiVisibility
    public long getExpires() {
        this.owner.checkOnWorkerThread();
        return expires;
    }

    @ApiVisibility
    public void setExpires(final long expires) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.expires == expires);
        this.expires = expires;
    }

    @ApiVisibility
    public void setLength(final long length) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.length == length);
        this.length = length;
    }

    @ApiVisibility
    public long getRetries() {
        this.owner.checkOnWorkerThread();
        return this.retries;
    }

    @ApiVisibility
    public void setRetries(final long retries) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.retries == retries);
        this.retries = retries;
    }

    @ApiVisibility
    public String getUrl() {
        this.owner.checkOnWorkerThread();
        return this.url;
    }

    @ApiVisibility
    public void setDeadline(final long deadline) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.deadline == deadline);
        this.deadline = deadline;
    }

    @ApiVisibility
    public void setPosition(final long position) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.position == position);
        this.position = position;
    }

    @ApiVisibility
    public long getPosition() {
        this.owner.checkOnWorkerThread();
        return this.position;
    }

    @ApiVisibility
    public String getHash() {
        this.owner.checkOnWorkerThread();
        return this.hash;
    }

    @ApiVisibility
    public long getDeadline() {
        this.owner.checkOnWorkerThread();
        return this.deadline;
    }

    @ApiVisibility
    public void setStart(final long start) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.start == start);
        this.start = start;
    }

    @ApiVisibility
    public void setDuration(final long duration) {
        this.owner.checkOnWorkerThread();
        this.dirty |= this.duration != duration;
        this.duration = duration;
    }

    @ApiVisibility
    public void setCreatedTime(final long timestamp) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.createdTime == timestamp);
        this.createdTime = timestamp;
    }

    @ApiVisibility
    public void setLabel(final String label) {
        this.owner.checkOnWorkerThread();
        // Empty labels are stored as null, so "" and null read back the same and getLabel never
        // returns "".
        final String value = TextUtils.isEmpty(label) ? null : label;
        this.dirty |= !StringUtils.equal(this.label, value);
        this.label = value;
    }

    @ApiVisibility
    public long getStart() {
        this.owner.checkOnWorkerThread();
        return this.start;
    }

    @ApiVisibility
    public String takeName() {
        this.owner.checkOnWorkerThread();
        // Returns the current name and clears it. The clear goes through setName so it is tracked
        // by dirty like any other change.
        final String name = this.name;
        this.setName(null);
        return name;
    }

    @ApiVisibility
    public void setLastModified(final long timestamp) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.lastModified == timestamp);
        this.lastModified = timestamp;
    }

    @ApiVisibility
    public String getContentType() {
        this.owner.checkOnWorkerThread();
        return contentType;
    }

    @ApiVisibility
    public void setContentType(String contentType) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !StringUtils.equal(this.contentType, contentType);
        this.contentType = contentType;
    }

    @ApiVisibility
    public long getDuration() {
        this.owner.checkOnWorkerThread();
        return this.duration;
    }

    @ApiVisibility
    public void setHash(final String hash) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !StringUtils.equal(this.hash, hash);
        this.hash = hash;
    }

    @ApiVisibility
    public void setPath(final String path) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !StringUtils.equal(this.path, path);
        this.path = path;
    }

    @ApiVisibility
    public void setCount(final long count) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.count == count);
        this.count = count;
    }

    @ApiVisibility
    public void setSize(final long size) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.size == size);
        this.size = size;
    }

    @ApiVisibility
    public void setSentTime(final long timestamp) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.sentTime == timestamp);
        this.sentTime = timestamp;
    }

    @ApiVisibility
    public void setOrigin(final String origin) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !StringUtils.equal(this.origin, origin);
        this.origin = origin;
    }

    @ApiVisibility
    public long getCreatedTime() {
        this.owner.checkOnWorkerThread();
        return createdTime;
    }

    @ApiVisibility
    public void setActive(final boolean active) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.active == active);
        this.active = active;
    }

    @ApiVisibility
    public long getLength() {
        this.owner.checkOnWorkerThread();
        return this.length;
    }

    @ApiVisibility
    public void setOffset(final long offset) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.offset == offset);
        this.offset = offset;
    }

    @ApiVisibility
    public void setEnd(final long end) {
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.end == end);
        this.end = end;
    }

    @ApiVisibility
    public long getEnd() {
        this.owner.checkOnWorkerThread();
        return this.end;
    }

    @ApiVisibility
    public void setIndex(final long index) {
        // A negative index is rejected before the thread check, so it throws even off the worker
        // thread. Values above Integer.MAX_VALUE pass here, but the next nextIndex() resets them
        // to 0.
        Preconditions.checkArgument(index >= 0);
        this.owner.checkOnWorkerThread();
        this.dirty |= !(this.index == index);
        this.index = index;
    }

    /**
     * The only place dirty is set back to false.
     */
    @ApiVisibility
    public void clearDirty() {
        this.owner.checkOnWorkerThread();
        this.dirty = false;
    }

    /**
     * Advances the index by one, keeping it within int range.
     */
    @ApiVisibility
    public void nextIndex() {
        this.owner.checkOnWorkerThread();
        long value = this.index + 1;
        // From 2147483647 the next value is 2147483648, which exceeds Integer.MAX_VALUE. It wraps
        // to 0 and a warning with the formatted key is logged.
        if (value > Integer.MAX_VALUE) {
            this.owner.getLogger().warning().log("Bundle index overflow. appId", AppIdFormatter.format(this.key));
            value = 0;
        }
        // The index always changes here, by +1 or to 0 from a positive value, so dirty is set
        // unconditionally.
        this.dirty = true;
        this.index = value;
    }

    // > Accessors

    @ApiVisibility
    public String getLabel() {
        this.owner.checkOnWorkerThread();
        return this.label;
    }

    @ApiVisibility
    public String getKey() {
        this.owner.checkOnWorkerThread();
        return this.key;
    }

    @ApiVisibility
    public long getCount() {
        this.owner.checkOnWorkerThread();
        return this.count;
    }

    @ApiVisibility
    public long getLastModified() {
        this.owner.checkOnWorkerThread();
        return this.lastModified;
    }

    @ApiVisibility
    public boolean isActive() {
        this.owner.checkOnWorkerThread();
        return this.active;
    }

    @ApiVisibility
    public String getOrigin() {
        this.owner.checkOnWorkerThread();
        return this.origin;
    }

    @ApiVisibility
    public long getSize() {
        this.owner.checkOnWorkerThread();
        return this.size;
    }

    @ApiVisibility
    public long getSentTime() {
        this.owner.checkOnWorkerThread();
        return this.sentTime;
    }

    @ApiVisibility
    public long getIndex() {
        this.owner.checkOnWorkerThread();
        return this.index;
    }

    @ApiVisibility
    public long getOffset() {
        this.owner.checkOnWorkerThread();
        return this.offset;
    }

    @ApiVisibility
    public String getPath() {
        this.owner.checkOnWorkerThread();
        return this.path;
    }
}
