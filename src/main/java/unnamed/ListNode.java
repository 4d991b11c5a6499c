/*
 * A singly linked bucket entry that pairs an int key with a value; the key is -1 until the
 * constructor sets it.
 */
package unnamed;

final class ListNode {
  public int key = -1;

  public Object value = null;

  public ListNode next = null;

  public ListNode(int key, Object value) {
    this.key = key;
    this.value = value;
  }
}
