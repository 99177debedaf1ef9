/*
 * Runnable that keeps a CacheManager and a timestamp and passes both to CacheManager.access$000
 * when run.
 */
package app.auth;

class FlushTask implements Runnable {
        final CacheManager cache;
        final long timestamp;

        FlushTask(final CacheManager cache, final long timestamp) {
            this.cache = cache;
            this.timestamp = timestamp;
        }

        @Override
        public void run() {
            CacheManager.access$000(this.cache, this.timestamp);
        }
    }
