/*
 * A fixed-size byte array with separate read and write positions, used to build outgoing data and
 * to parse incoming data in big-endian order. Writes append at writePos and reads consume from
 * readPos, so available is the unread span and freeSpace counts only the room after writePos.
 * compact or clear is needed to reclaim bytes already read. Strings and byte arrays carry a 2-byte
 * length prefix, and UTF-16 prefixes count bytes (two per char). Apart from transferFrom and
 * readFrom, writes do not check capacity, so overrunning the array throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

    public final class PacketBuffer {

	private byte[] data = null;
	private int readPos = 0;
	private int writePos = 0;

	public PacketBuffer(byte[] data) {
		this.data = data;
	}

	public PacketBuffer() {
		data = new byte[1024];
	}

	public PacketBuffer(int size) {
		if (size <= 0) {
			throw new IllegalArgumentException();
		}
		this.data = new byte[size];
	}

	public final void writeByte(byte by) {
		this.data[writePos++] = by;
	}

	/**
	 * 写入已知长度内容
	 *
	 * @param bs
	 */
	public final void writeBytes(byte[] bs) {
		int length = bs.length;
		System.arraycopy(bs, 0, this.data, writePos, length);
		writePos += length;
	}

	/**
	 * 大端模式写入两个字节
	 *
	 * @param s
	 */
	public final void writeShort(short s) {
		// Example: 0x1234 writes 0x12 and then 0x34.
		this.data[writePos++] = (byte) (s >>> 8);
		this.data[writePos++] = (byte) s;
	}

	/**
	 * 大端模式写入四个字节
	 *
	 * @param i
	 */
	public final void writeInt(int i) {
		// Example: 258 writes 00 00 01 02.
		this.data[writePos++] = (byte) (i >> 24);
		this.data[writePos++] = (byte) (i >>> 16);
		this.data[writePos++] = (byte) (i >>> 8);
		this.data[writePos++] = (byte) i;
	}

	/**
	 * 重写缓冲开头的4个字节，index未使用
	 *
	 * @param i
	 */
	public final void overwriteIntAt(int index, int i) {
		// Neither position moves, so writePos stays where it was.
		this.data[0] = (byte) (i >> 24);
		this.data[1] = (byte) (i >>> 16);
		this.data[2] = (byte) (i >>> 8);
		this.data[3] = (byte) i;
	}

	/**
	 * 布尔值
	 *
	 * @param v
	 */
	public final void writeBoolean(boolean v) {
		if (v) {
			writeByte((byte) 1);
		} else {
			writeByte((byte) 0);
		}
	}

	/**
	 * 先写入长度，范围0~65535，再写入数据
	 *
	 * @param bs
	 */
	public final void writeSizedBytes(byte[] bs) {
		if (bs == null) {
			writeShort((short) 0);
		} else {
			// The length is cast to short, so only its low 16 bits are written.
			writeShort((short) bs.length);
			writeBytes(bs);
		}
	}

	/**
	 * utf-8编码字符串，先写入长度，范围0~65535 ，再写入数据
	 *
	 * @param s
	 */
	public final void writeUtf8(String s) {
		try {
			byte[] data = s.getBytes("UTF-8");
			writeShort((short) data.length);
			writeBytes(data);
		} catch (UnsupportedEncodingException ex) {
//若不支持则放弃写入目标字符
		}
	}

	/**
	 * utf-16编码字符串，先写入字节长度，再传输数据
	 *
	 * @param s
	 */
	public final void writeUtf16(String s) {
		int length = s.length();
		// The prefix is the byte count: "ab" writes 4, then 0x0061 and 0x0062.
		writeShort((short) (length << 1));
		for (int i = 0; i < length; i++) {
			writeShort((short) s.charAt(i));
		}
	}

	/**
	 * 将src读取位置之后的byteCount个字节复制到本buffer中，并前移src的读取位置
	 *
	 * @param src
	 * @param byteCount
	 */
	public final void transferFrom(PacketBuffer src, int byteCount) {
		if (byteCount <= this.freeSpace()) {
			// Copies from src.readPos and advances both positions, so the copied bytes count as
			// consumed in src.
			System.arraycopy(src.data, src.readPos, this.data, writePos, byteCount);
			src.readPos += byteCount;
			writePos += byteCount;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public final byte readByte() {
		return this.data[readPos++];
	}

	public final int readInt() {
		// Each lower byte is masked after shifting to drop sign extension, while the top byte
		// keeps its sign. Example: bytes FF 00 00 01 give -16777215.
		return (this.data[readPos++] << 24) | (this.data[readPos++] << 16) & 0xFF0000
			| (this.data[readPos++] << 8) & 0xFF00
			| (this.data[readPos++]) & 0xFF;
	}

	public final short readShort() {
		return (short) ((this.data[readPos++] << 8) & 0xFF00 | (this.data[readPos++]) & 0xFF);
	}

	public final long readLong() {
		return (long) this.data[readPos++] << 56 | (this.data[readPos++] & 0xFFL) << 48 & 0xFF000000000000L
				| (this.data[readPos++] & 0xFFL) << 40 & 0xFF0000000000L
				| (this.data[readPos++] & 0xFFL) << 32 & 0xFF00000000L
				| (this.data[readPos++] & 0xFFL) << 24 & 0xFF000000L
				| (this.data[readPos++] & 0xFFL) << 16 & 0xFF0000L
				| (this.data[readPos++] & 0xFFL) << 8 & 0xFF00L
				| (this.data[readPos++]) & 0xFFL;
	}

	public final boolean readBoolean() {
		return readByte() != 0;
	}

	public final byte[] readBytes() {
		int count = readShort();
		byte[] data = new byte[count];
		System.arraycopy(this.data, readPos, data, 0, count);
		readPos += count;
		return data;
	}

	/**
	 * 读出utf-8字符串
	 *
	 * @return
	 */
	public final String readUtf8() {
		// Masking makes the length unsigned, 0 to 65535. If decoding fails, the bytes are still
		// skipped so later fields stay aligned, and null is returned.
		int count = readShort() & 0xFFFF;
		try {
			String out = new String(this.data, readPos, count, "UTF-8");
			readPos += count;
			return out;
		} catch (Exception ex) {
			readPos += count;
			return null;
		}
	}

	/**
	 * 读出utf-16字符串
	 *
	 * @return
	 */
	public final String readUtf16() {
		// The prefix counts bytes, so it is halved to get the number of chars.
		int count = (readShort() & 0xFFFF) / 2;
		char[] chars = new char[count];
		for (int i = 0; i < count; i++) {
			chars[i] = (char) readShort();
		}
		return new String(chars);
	}

	/**
	 * 读出utf-16字符数组
	 *
	 * @return
	 */
	public final char[] readChars() {
		int count = (readShort() & 0xFFFF) / 2;
		char[] chars = new char[count];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) readShort();
		}
		return chars;
	}

	/**
	 * 读出StyledText
	 *
	 * @return
	 */
	public final StyledText readMessage() {
		byte palette = 0;
		// A palette byte of -1 marks an absent message, and nothing more is read. Otherwise the
		// byte indexes both StyledText palette arrays.
		if ((palette = readByte()) == -1) {
			return null;
		}
		int count = (readShort() & 0xFFFF) / 2;
		char[] chars = new char[count];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) readShort();
		}
		return new StyledText(StyledText.PALETTE[palette], StyledText.SHADOW_PALETTE[palette], chars);
	}

	public final void writeTo(OutputStream output) throws IOException {
		if (this.available() > 0) {
			// Writes the unread bytes without advancing readPos, so the same data can be written
			// again.
			output.write(this.data, readPos, writePos - readPos);
		}
	}

	/**
	 * 从来源中读取至多count个字节写入本buffer中，空间不够则先清空
	 *
	 * @param stream
	 * @param count
	 * @return
	 * @throws IOException
	 */
	public final int readFrom(InputStream stream, int count) throws IOException {
		// A request larger than the array replaces it with a new array of exactly count bytes. A
		// smaller request that does not fit after writePos clears the buffer instead; both paths
		// discard unread data.
		if (count > data.length) {    //扩展收包大小
			this.data = new byte[count];
			this.clear();
		} else {
			if (this.freeSpace() < count) {
				this.clear();
			}
		}
		// read may return fewer than count bytes, so callers loop on the returned count.
		int read = stream.read(data, writePos, count);
		if (read == -1) {
			this.clear();
			return -1;
		}
		writePos += read;
		return read;
	}

	public final int getReadPos() {
		return readPos;
	}

	public final void setReadPos(int readPos) {
		this.readPos = readPos;
	}

	/**
	 * 向前移动数据
	 */
	public final void compact() {
		// Example: readPos 3 and writePos 10 move 7 bytes to index 0, leaving readPos 0 and
		// writePos 7.
		if (writePos - readPos > 0) {
			if (readPos > 0) {
				System.arraycopy(data, readPos, data, 0, writePos - readPos);
			}
		}
		writePos -= readPos;
		readPos = 0;
	}

	/**
	 * 清空所有可读数据
	 */
	public final void clear() {
		readPos = 0;
		writePos = 0;
	}

	/**
	 * 可读数据量
	 * 0~data.length
	 *
	 * @return
	 */
	public final int available() {
		return writePos - readPos;
	}

	/**
	 * 可用的空闲空间
	 * 0~data.length
	 *
	 * @return
	 */
	public final int freeSpace() {
		return data.length - writePos;
	}
}
