// Stand-in for Realm Java's io.realm.CompactOnLaunchCallback (in-memory store, see Realm). The in-memory
// store has no file to compact, so the callback is kept by the configuration builder but never asked.
package io.realm;

public interface CompactOnLaunchCallback {
    boolean shouldCompact(long totalBytes, long usedBytes);
}
