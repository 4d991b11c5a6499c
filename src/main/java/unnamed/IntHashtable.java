/*
 * Chained hash map from non-negative int keys to non-null objects, kept in a fixed array of
 * ListNode buckets chosen by key modulo capacity; the array is never resized. put, get and remove
 * each walk a single bucket list, and keys hands out one shared enumerator over the same bucket
 * array.
 */
package unnamed;

import java.util.Enumeration;

public class IntHashtable {
    private ListNode[] buckets;
    private int capacity;
    private int count;
    private NodeEnumerator keys;

    public IntHashtable(int capacity) {
        // A capacity of zero or less falls back to 1024 buckets.
        if (capacity > 0) {
            this.buckets = new ListNode[capacity];
            this.capacity = capacity;
        } else {
            this.buckets = new ListNode[1024];
            this.capacity = 1024;
        }

        this.count = 0;
        this.keys = new NodeEnumerator(this, this.buckets);
    }

    public final int size() {
        return this.count;
    }

    // New entries are prepended to their bucket; an older entry with the same key is shadowed, not replaced.
    public final void put(int key, Object value) {
        // Negative keys and null values are dropped silently. Key 1030 with 1024 buckets lands in
        // bucket 6. count grows on every accepted put, so a shadowed duplicate still counts toward
        // size.
        if (key < 0 || value == null) {
            return;
        }

        ListNode node;
        int idx = (node = new ListNode(key, value)).key % this.capacity;
        node.next = this.buckets[idx];
        this.buckets[idx] = node;
        ++this.count;
    }

    public final Object get(int key) {
        if (key < 0) {
            return null;
        }
        // The first match in the bucket is the newest put for that key.
        for (ListNode node = this.buckets[key % this.capacity]; node != null; node = node.next) {
            if (node.key == key) {
                return node.value;
            }
        }
        return null;
    }

    public final Object remove(int key) {
        if (key < 0) {
            return null;
        }
        int idx = key % this.capacity;
        ListNode prev = null;

        // Only the newest node for the key is unlinked, so an older shadowed entry becomes visible
        // again.
        for (ListNode node = this.buckets[idx]; node != null; node = node.next) {
            if (node.key == key) {
                if (prev == null) {
                    this.buckets[idx] = node.next;
                } else {
                    prev.next = node.next;
                }
                --this.count;
                return node.value;
            }
            prev = node;
        }
        return null;
    }

    public final Enumeration keys() {
        // Every call resets and returns the same enumerator object, so a new enumeration restarts
        // any earlier one still in use.
        this.keys.reset();
        return this.keys;
    }

    public final void clear() {
        for (int i = 0; i < this.buckets.length; i++) {
            this.buckets[i] = null;
        }
        this.count = 0;
    }

    public IntHashtable() {
    }
}
