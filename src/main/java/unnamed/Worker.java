/*
 * Contract for connection threads: stop on request, report whether running.
 */
package unnamed;

public interface Worker {

	public void halt();

	public boolean isRunning();
}
