/*
 * A fixed-size FIFO queue over an array, where a null slot marks free space. offer writes at tail
 * and poll reads at head, and each index wraps modulo capacity. size and remainingCapacity are
 * derived from the two indices and from whether the head or tail slot is occupied.
 */
package unnamed;

public class RingBuffer {
  private Object[] buffer = null;

  private int capacity = 0;

  private int head = 0, tail = 0;

  public RingBuffer(int size) {
    if(size <= 0)
      throw new IllegalArgumentException();
    this.buffer = new Object[size];
    this.capacity = size;
  }

  public final Object poll() {
    if(this.buffer[this.head] == null)
      throw new ArrayIndexOutOfBoundsException();
    Object o = this.buffer[this.head];
    this.buffer[this.head] = null;
    this.head = (this.head + 1) % this.capacity;
    return o;
  }

  public final void offer(Object o) {
    // A full buffer throws. A null element is dropped silently, since storing it would look like a
    // free slot.
    if(this.buffer[this.tail] != null)
      throw new ArrayIndexOutOfBoundsException();
    if(o == null)
      return;
    this.buffer[this.tail] = o;
    this.tail = (this.tail + 1) % this.capacity;
  }

  public final void clear() {
    while(size() > 0)
      poll();
    this.head = this.tail = 0;
  }

  public final int remainingCapacity() {
    if(this.buffer[this.tail] != null)
      return 0;
    // Example: capacity 4, head 1 and tail 3 leave 1 + 4 - 3 = 2 free slots. When the buffer is
    // empty, head equals tail and all 4 slots are free.
    if(this.head <= this.tail)
      return this.head + this.capacity - this.tail;
    return this.head - this.tail;
  }

  public final int size() {
    if(this.buffer[this.head] == null)
      return 0;
    if(this.head < this.tail)
      return this.tail - this.head;
    // Here tail is at or before head with the head slot filled. head == tail means full and yields
    // capacity; head 3, tail 1 and capacity 4 give 1 + 4 - 3 = 2.
    return this.tail + this.capacity - this.head;
  }

  public RingBuffer() {}
}
