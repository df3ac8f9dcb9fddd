package me.pyr.core.api.storage;

/**
 * Provides a common interface across data storage types
 */
public interface DataStorage {
    /**
     * Flushes cached data to disk. Each implementation registers itself with CorePlugin in its
     * constructor.
     */
    void saveAll();
}
