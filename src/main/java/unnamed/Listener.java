/*
 * A callback that receives a single int value.
 */
package unnamed;

public interface Listener {
  void accept(int value);
}
