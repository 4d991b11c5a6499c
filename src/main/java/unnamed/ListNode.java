package unnamed;

final class ListNode {
  public int key = -1;

  public Object value = null;

  public ListNode next = null;

  public ListNode(int k, Object v) {
    this.key = k;
    this.value = v;
  }
}
