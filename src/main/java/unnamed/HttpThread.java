/*
 * Carries the packet stream over repeated HTTP POST requests. Each request has a 13-byte header
 * (one leading byte, session id, status, body length) followed by any pending outgoing bytes. run
 * first sends an empty request; if that throws, it switches ConnectionManager to socket mode and
 * starts a SocketThread on the port one lower. Otherwise it loops every 500 ms, posting pending
 * data or, after more than 4 s without a send, an empty keep-alive, and it waits 5 s after any
 * failure. Each response refills the shared incoming buffer and updates sessionId and status.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpThread extends Thread implements Worker {

	private String host;

	private boolean running = true;
	private boolean stopRequested = false;

	private long lastSent = System.currentTimeMillis();

	/**
	 * Both start at -1, are replaced by the first two ints of each response, and are echoed in the
	 * next request header.
	 */
	private int sessionId = -1;
	private int status = -1;

	public HttpThread(String host) {
		this.host = host;
	}

	//建立到服务器的连接，失败时改用socket
	public final void run() {
		HttpConnection hc = null;
		try {

			hc = openConnection(13);
			hc = sendRequest(hc, null);
			readResponse(hc);
			hc.close();

		} catch (Exception ex) {
			try {
				if (hc != null) {
					hc.close();
				}
			} catch (IOException e) {
			}
			SocketThread socketClient = new SocketThread(ConnectionManager.toSocketUrl(host));
			ConnectionManager.useSocket();
			ConnectionManager.current = socketClient;
			new Thread(socketClient).start();
			return;
		}

		while (running) {
			hc = null;
			try {
				long currentTime = System.currentTimeMillis();

				PacketBuffer outgoing = ConnectionManager.getPendingOutgoing();
				if (outgoing != null) {
					// Content-Length is the 13 header bytes written by sendRequest plus the
					// pending body.
					hc = openConnection(outgoing.available() + 13);
					hc = sendRequest(hc, outgoing);
					readResponse(hc);
					hc.close();
					// markSent is reached only after the response has been read. A failed request
					// leaves the same pendingBuffer bytes in place, and because writeTo does not
					// advance readPos, they are posted again on retry.
					ConnectionManager.markSent();
					lastSent = currentTime;
				} else if (currentTime - lastSent > 4000) {
					//保持连接唤醒
					hc = openConnection(13);
					hc = sendRequest(hc, null);
					readResponse(hc);
					hc.close();
					lastSent = currentTime;
				}

				//短睡眠
				Thread.sleep(500);
			} catch (Exception ex) {
				try {
					if (hc != null) {
						hc.close();
					}
				} catch (IOException e) {
				}
				try {
					//长睡眠
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private HttpConnection openConnection(int length) throws IOException {
		HttpConnection connection = (HttpConnection) Connector.open("http://10.0.0.172:80");
		connection.setRequestMethod(HttpConnection.POST);
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		connection.setRequestProperty("Content-Length", Integer.toString(length));
		connection.setRequestProperty("X-Online-Host", host);
		return connection;
	}

	/**
	 * 发送请求头和待发送的数据
	 *
	 * @param hc
	 */
	private HttpConnection sendRequest(HttpConnection hc, PacketBuffer outgoing) throws IOException {
		// After halt, this request carries status -2, and the loop ends once it completes.
		if (stopRequested) {
			status = -2;
			running = false;
		}
		DataOutputStream output = hc.openDataOutputStream();
		if (outgoing != null) {
			output.write(255);
			output.writeInt(sessionId);
			output.writeInt(status);
			output.writeInt(outgoing.available());
			outgoing.writeTo(output);
		} else {
			output.write(255);
			output.writeInt(sessionId);
			output.writeInt(status);
			output.writeInt(0);
		}
		output.close();
		return hc;
	}

	/**
	 * 读出返回信息
	 *
	 * @param connection
	 */
	private void readResponse(HttpConnection connection) throws IOException {
		if (this.stopRequested) {
			running = false;
			return;
		}
		PacketBuffer incoming;
		for (; ; ) {
			// Waits in 100 ms steps until the game side has handed incomingBuffer back, so the
			// response is written only into a buffer nextPacket has finished with.
			if ((incoming = ConnectionManager.getPendingIncoming()) != null) {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
			if (!running) {
				return;
			}
		}
		if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
			return;
		}
		int length = (int) connection.getLength();
		if (length == 0) {
			return;
		}
		InputStream is = connection.openInputStream();
		int count = -1;
		while ((count = incoming.readFrom(is, length)) != -1) {
			length -= count;
			if (length <= 0) {
				break;
			}
		}

		// The response body begins with the new sessionId and status, and only the bytes after
		// these two ints are packet data for nextPacket.
		sessionId = incoming.readInt();
		status = incoming.readInt();

		if (incoming.available() > 0) {
			ConnectionManager.markReceived();
		} else {
			incoming.clear();
		}

		is.close();
		//状态为-1时停止
		if (status == -1) {
			running = false;
		}
	}

	public final void halt() {
		stopRequested = true;
		// Zeroing lastSent makes the next pass send a keep-alive immediately, unless data is
		// pending, and that request carries the stop status.
		lastSent = 0;
	}

	public final boolean isRunning() {
		return running;
	}
}
