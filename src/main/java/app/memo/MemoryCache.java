package app.memo;

import java.util.HashMap;
import java.util.Map;

public class MemoryCache<K, V> extends LinkedEntryMap<K, V> {

    /**
     * Index from key to linked node, kept in step with the base list by put and remove.
     */
    private HashMap<K, Node<K, V>> entries;

    public MemoryCache() {
        entries = new HashMap<>();
    }

    public boolean contains(K key) {
        return entries.containsKey(key);
    }

    @Override
    protected Node<K, V> findNode(K key) {
        return entries.get(key);
    }

    // Keeps the existing value; only absent keys are added.
    @Override
    public V put(K key, V value) {
        Node<K, V> entry = findNode(key);
        if (entry != null) {
            // Returns the current value without replacing it, unlike Map.put.
            return entry.value;
        }
        // The node is appended to the base structure first, then indexed by key.
        entries.put(key, this.appendEntry(key, value));
        return null;
    }

    @Override
    public V remove(K key) {
        V v = super.remove(key);
        // The index entry is also removed, so contains and findNode stop seeing the key.
        this.entries.remove(key);
        return v;
    }

    // Returns the entry linked from the key's node, or null if the key is absent.
    public Map.Entry<K, V> getEntry(K key) {
        // Checked first because get would return null for an absent key, and dereferencing it
        // would throw.
        if (contains(key)) {
            return entries.get(key).link;
        }
        return null;
    }
}
