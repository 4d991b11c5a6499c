/*
 * Enumerates the values stored in an array of ListNode chains. It walks each bucket's chain before
 * scanning forward to the next non-null bucket. hasMoreElements advances the cursor and sets a
 * pending flag, and nextElement consumes that flag. This way each value is returned once, and
 * repeated hasMoreElements calls never skip entries.
 */
package unnamed;

import java.util.Enumeration;

final class NodeEnumerator implements Enumeration {
  private ListNode[] nodes;
  private int index = 0;
  private ListNode cursor = null;
  private boolean hasPending = false;

  public NodeEnumerator(IntHashtable owner, ListNode[] table) {
    this.nodes = table;
  }

  public final void reset() {
    this.index = 0;
    this.cursor = null;
    this.hasPending = false;
  }

  public final boolean hasMoreElements() {
    if(this.hasPending) {
      return true;
    }
    // Stays within the current chain while it still has nodes.
    if(this.cursor != null && this.cursor.next != null) {
      this.cursor = this.cursor.next;
      this.hasPending = true;
      return true;
    }

    // Skips empty buckets. index already points past the bucket taken last, so no bucket is
    // entered twice.
    for(;;) {
      if(this.index >= this.nodes.length) {
        this.hasPending = false;
        return false;
      }
      if(this.nodes[this.index] != null)
        break;
      this.index++;
    }

    this.cursor = this.nodes[this.index];
    this.index++;
    this.hasPending = true;
    return true;
  }

  public final Object nextElement() {
    if(this.hasPending) {
      this.hasPending = false;
      return this.cursor.value;
    }
    // Calling nextElement without a true hasMoreElements before it throws.
    throw new IllegalStateException();
  }
}
