package unnamed;

public interface Worker {

	public void stop();

	public boolean isRunning();
}
