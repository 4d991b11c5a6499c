/*
 * Keeps one socket open and, every 200 ms, writes pending outgoing data or a heartbeat, then reads
 * whatever input has arrived into the shared incoming buffer. If opening the socket fails, it
 * switches ConnectionManager to HTTP mode on the port one higher and starts an HttpThread instead.
 * Any exception in the loop stops the thread and shows a message.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketThread extends Thread implements Worker {

	private SocketConnection sc = null;
	private DataInputStream input;
	private DataOutputStream output;
	private boolean running;
	private long lastActivity = System.currentTimeMillis();

	private String address;

	//控制信号量
	private boolean stop = false;

	public SocketThread(String address) {
		this.address = address;
	}

	public final void run() {
		try {
			String url = "socket://" + address;
			sc = (SocketConnection) Connector.open(url, Connector.READ_WRITE, true);
			input = sc.openDataInputStream();
			output = sc.openDataOutputStream();
		} catch (Exception ex) {
			HttpThread httpClient = new HttpThread(ConnectionManager.toHttpUrl(address));
			ConnectionManager.useHttp();
			ConnectionManager.current = httpClient;
			new Thread(httpClient).start();
			return;
		}
		running = true;
		while (!stop) {
			try {
				long currentTime = System.currentTimeMillis();
				PacketBuffer outgoing = ConnectionManager.getPendingOutgoing();

				if (outgoing != null) {
					lastActivity = currentTime;
					outgoing.writeTo(output);
					output.flush();
					ConnectionManager.markSent();
				} else {
					// After more than 60 s without outgoing data, an empty 11-byte frame is sent:
					// three zero bytes and two zero ints.
					if (currentTime - lastActivity > 60000) {
						//心跳包
						lastActivity = currentTime;
						output.write(0);
						output.write(0);
						output.write(0);
						output.writeInt(0);
						output.writeInt(0);
						output.flush();
					}
				}

				PacketBuffer incoming = ConnectionManager.getPendingIncoming();
				if (incoming != null) {
					// Only the bytes already available are read, so reading does not wait for more
					// data and the loop can keep sending and checking stop.
					int nread = input.available();
					if (nread > 0) {
						int n = incoming.readFrom(input, nread);
						// End of stream closes everything and ends the thread without the error
						// message.
						if (n < 0) {
							halt();
							running = false;
							return;
						}
						ConnectionManager.markReceived();
					}
				}
				try {
					Thread.sleep(200);
				} catch (Exception ex) {
				}
			} catch (Exception ex) {
				halt();
				GameScreen.showMessage("Перезайди");
				running = false;
				return;
			}
		}
		running = false;
	}

	public final void halt() {
		// stop ends the loop after the current pass. Close failures, including those on streams
		// never opened, are ignored.
		stop = true;
		try {
			input.close();
		} catch (Exception ex) {
		}
		try {
			output.close();
		} catch (Exception ex) {
		}
		try {
			sc.close();
		} catch (Exception ex) {
		}
	}

	public final boolean isRunning() {
		return running;
	}
}
