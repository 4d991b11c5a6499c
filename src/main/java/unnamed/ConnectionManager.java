/*
 * Holds the static connection state shared between the game thread and a single worker thread.
 * enqueue frames packets into outgoingBuffer, flushUpload moves them into pendingBuffer, and the
 * worker takes them through getPendingOutgoing until it calls markSent. The worker fills
 * incomingBuffer when getPendingIncoming returns it and then calls markReceived; nextPacket parses
 * packets out until none remain and hands the buffer back. The sendReady and receiveReady flags
 * pass each buffer between the two sides, paused hides both from the worker, and the chosen mode
 * is persisted as the isHttp flag.
 */
package unnamed;

/**
 * 网络链接管理
 */
public class ConnectionManager {

	private static final int MODE_SOCKET = 0;
	private static final int MODE_HTTP = 1;
	private static int mode = MODE_SOCKET;

	static Worker current;
	public static final PacketBuffer uploadBuffer = new PacketBuffer(10 * 1024);

	private static final PacketBuffer outgoingBuffer = new PacketBuffer(10 * 1024);
	private static final PacketBuffer incomingBuffer = new PacketBuffer(20 * 1024);

	private static final PacketBuffer pendingBuffer = new PacketBuffer(10 * 1024);
	private static boolean sendReady = true;
	private static boolean receiveReady = false;
	private static boolean paused = true;

	/**
	 * A single parser instance is reused, so each packet returned by nextPacket is valid only
	 * until the next call.
	 */
	private static PacketParser parser = new PacketParser(20480);

	public static boolean isSocketMode()
	{
		return (mode == MODE_SOCKET);
	} 

	public static void useSocket() {
		mode = MODE_SOCKET;
		core.Creature.writeFlag("isHttp", false);
	}
	public static void useHttp() {
		mode = MODE_HTTP;
		core.Creature.writeFlag("isHttp", true);
	}
	public static void connect(String host) {
		if (current != null) {
			current.halt();
			// Waits in 10 ms steps until the old worker reports it has stopped, so buffers are
			// reset only after that.
			while (current.isRunning()) {
				try {
					Thread.sleep(10);
				} catch (Exception e)
				{
				}
			}
			System.out.println("connect Закрыть");
			current = null;
		}
		paused = false;
		outgoingBuffer.clear();
		incomingBuffer.clear();
		pendingBuffer.clear();
		receiveReady = false;
		sendReady = true;

		if (mode == MODE_SOCKET) {
			current = new SocketThread(host);
			((SocketThread) current).start();
		} else if (mode == MODE_HTTP) {
			current = new HttpThread(toHttpUrl(host));
			((HttpThread) current).start();
		}
	}

	/**
	 * 由用户输入的socket连接串转换http连接
	 *
	 * @param str
	 * @return
	 */
	public static String toHttpUrl(String address) {
		// Example: "host:5000" keeps "host:" and yields "host:5001", and toSocketUrl reverses this
		// by subtracting one. Without a colon pos is -1, so the whole string must parse as the
		// port.
		int pos = address.indexOf(':');
		String host = address.substring(0, pos + 1);
		String portStr = address.substring(pos + 1, address.length());
		int port = Integer.parseInt(portStr) + 1;
		return host + port;
	}

	public static String toSocketUrl(String address) {
		int pos = address.indexOf(':');
		String host = address.substring(0, pos + 1);
		String portStr = address.substring(pos + 1, address.length());
		int port = Integer.parseInt(portStr) - 1;
		return host + port;
	}

	public static void loadMode() {

		if (core.Creature.readFlag("isHttp")) {
			mode = MODE_HTTP;
			return;
		}

		mode = MODE_SOCKET;
	}

	/**
	 * 取下一个数据包
	 *
	 * @return 没有数据返回　null
	 */
	public static PacketParser nextPacket() {
		// While receiveReady is false, the worker owns incomingBuffer and may still be writing to
		// it.
		if (!receiveReady) {    //无包
			return null;
		}
		PacketParser inner = parser.parse(ConnectionManager.incomingBuffer, null);
		if (inner == null) {
			// When no more whole packets parse, leftover partial bytes are moved to the front so
			// the worker can append the rest. Clearing receiveReady then returns the buffer to the
			// worker.
			if (incomingBuffer.available() > 0) {
				incomingBuffer.compact();
			} else {    //若无未读数据，立即清空
				incomingBuffer.clear();
			}
			receiveReady = false;
		}
		return inner;
	}


	/**
	 * 将数据包写入发送缓冲：0x7F + flag + seq + 长度 + 内容 + 长度
	 *
	 * @param type
	 * @param flag
	 * @param seq
	 * @param dataBuffer 数据包内容，写入后被清空
	 */
	public static void enqueue(int type, int flag, int seq, PacketBuffer dataBuffer) {
		// The frame adds 3 header bytes and two 4-byte lengths, so a 100-byte body needs 111 free
		// bytes; a packet that does not fit is dropped.
		if (outgoingBuffer.freeSpace() < 1 + 1 + 1 + 4 + dataBuffer.available() + 4) {
			return;
		}
		outgoingBuffer.writeByte((byte) 0x7F); //默认起始　magic=0x7F
		outgoingBuffer.writeByte((byte) flag);
		outgoingBuffer.writeByte((byte) seq);
		int length = dataBuffer.available();
		outgoingBuffer.writeInt(length);

		outgoingBuffer.transferFrom(dataBuffer, length);
		outgoingBuffer.writeInt(length);  //尾部再写一次长度用于校验
		dataBuffer.clear();
	}


	/**
	 * 数据流上传/发送
	 * 上传时，若上次尚未上传成功，则不进行打包
	 */
	public static void flushUpload() {
		if (outgoingBuffer.available() > 0) {
			// The outgoing data is moved only after the worker has sent the previous batch; until
			// then, new packets keep accumulating in outgoingBuffer.
			if (sendReady) {
				pendingBuffer.clear();
				pendingBuffer.transferFrom(outgoingBuffer, outgoingBuffer.available());
				outgoingBuffer.clear();
				sendReady = false;
			}
		}
	}

	protected static PacketBuffer getPendingOutgoing() {
		// The worker sees pendingBuffer only between flushUpload and markSent, and sees nothing
		// while paused.
		return (sendReady || paused) ? null : pendingBuffer;
	}

	protected static PacketBuffer getPendingIncoming() {
		return (receiveReady || paused) ? null : incomingBuffer;
	}

	protected static void markReceived() {
		receiveReady = true;
	}

	protected static void markSent() {
		sendReady = true;
	}

	public static void disconnect() {
		// Setting paused first makes both getPending methods return null while the worker shuts
		// down.
		paused = true;
		sendReady = true;
		if (current != null) {
			current.halt();
			while (current.isRunning()) {
				try {
					Thread.sleep(10);
				} catch (Exception e)
				{
				}
			}
			current = null;
			outgoingBuffer.clear();
			pendingBuffer.clear();
		}
	}
}
