package com.cc.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 输入输出流工具类
 * 
 */
public class StreamUtil {
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 8;

	/**
	 * 输入/输出流读写（InputStream to OutputStream）
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public static void io(InputStream in, OutputStream out) throws IOException {
		io(in, out, -1);
	}

	/**
	 * 输入/输出流读写（InputStream to OutputStream）
	 * 
	 * @param in
	 * @param out
	 * @param bufferSize
	 * @throws IOException
	 */
	public static void io(InputStream in, OutputStream out, int bufferSize) throws IOException {
		// A bufferSize of zero or less falls back to 8 KB, so io(in, out) uses 8192-byte reads.
		byte[] buffer = new byte[bufferSize <= 0 ? DEFAULT_BUFFER_SIZE : bufferSize];
		int n;
		// Neither stream is flushed or closed here; the caller owns both.
		while ((n = in.read(buffer, 0, buffer.length)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * 输入/输出流读写(Reader to Writer)
	 * 
	 * @param reader
	 * @param writer
	 * @throws IOException
	 */
	public static void io(Reader reader, Writer writer) throws IOException {
		io(reader, writer, -1);
	}

	/**
	 * 输入/输出流读写(Reader to Writer)
	 * 
	 * @param reader
	 * @param writer
	 * @param bufferSize
	 * @throws IOException
	 */
	public static void io(Reader reader, Writer writer, int bufferSize) throws IOException {
		// Same rules as the byte version. Reader and writer stay open.
		char[] buffer = new char[bufferSize <= 0 ? DEFAULT_BUFFER_SIZE : bufferSize];
		int n;
		while ((n = reader.read(buffer, 0, buffer.length)) != -1) {
			writer.write(buffer, 0, n);
		}
	}

	/**
	 * 同步输出流
	 * 
	 * @param out
	 * @return
	 */
	public static OutputStream synchronizedOutputStream(OutputStream out) {
		return new SynchronizedOutputStream(out);
	}

	/**
	 * 同步输出流
	 * 
	 * @param out
	 * @param lock
	 *            指定锁
	 * @return
	 */
	public static OutputStream synchronizedOutputStream(OutputStream out, Object lock) {
		return new SynchronizedOutputStream(out, lock);
	}

	/**
	 * 从输入流中读取文本
	 * 
	 * @param in
	 * @return 返回读取的文本
	 * @throws IOException
	 */
	public static String readText(InputStream in) throws IOException {
		return readText(in, null, -1);
	}

	/**
	 * 从输入流中读取文本
	 * 
	 * @param in
	 * @param charset
	 *            字符集(默认:平台默认字符集)
	 * @return 返回读取的文本
	 * @throws IOException
	 */
	public static String readText(InputStream in, String charset) throws IOException {
		return readText(in, charset, -1);
	}

	/**
	 * 从输入流中读取文本
	 * 
	 * @param in
	 * @param charset
	 *            字符集(默认:平台默认字符集)
	 * @param bufferSize
	 *            缓存区大小(默认:8k)
	 * @return 返回读取的文本
	 * @throws IOException
	 */
	public static String readText(InputStream in, String charset, int bufferSize) throws IOException {
		InputStreamReader reader = null;
		if (StringUtil.isEmpty(charset)) {
			// Null or empty charset means the platform default charset.
			reader = new InputStreamReader(in);
		} else {
			reader = new InputStreamReader(in, charset);
		}
		try {
			return readText(reader, bufferSize);
		} finally {
			// Closing the InputStreamReader also closes in, so in cannot be read after this call.
			closeQuietly(reader);
		}
	}

	/**
	 * 从输入流中读取文本
	 * 
	 * @param reader
	 * @return 返回读取的文本
	 * @throws IOException
	 */
	public static String readText(Reader reader) throws IOException {
		return readText(reader, -1);
	}

	/**
	 * 从输入流中读取文本
	 * 
	 * @param reader
	 * @param bufferSize
	 * @return 返回读取的文本
	 * @throws IOException
	 */
	public static String readText(Reader reader, int bufferSize) throws IOException {
		StringWriter writer = new StringWriter();
		try {
			io(reader, writer, bufferSize);
			return writer.toString();
		} finally {
			// Closing a StringWriter has no effect. The text is already taken by toString.
			closeQuietly(writer);
		}
	}

	/**
	 * Ignores null, and swallows an IOException from close.
	 */
	public static void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
			}
		}
	}

	public static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public static void closeQuietly(Reader r) {
		if (r != null) {
			try {
				r.close();
			} catch (IOException e) {
			}
		}
	}

	public static void closeQuietly(Writer w) {
		if (w != null) {
			try {
				w.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Every write, flush and close runs while holding lock, so one call's bytes are not
	 * interleaved with another call through the same lock. Writes made on the wrapped stream
	 * directly are not guarded.
	 */
	private static class SynchronizedOutputStream extends OutputStream {
		private OutputStream os;
		private Object lock;

		SynchronizedOutputStream(OutputStream out) {
			// The default lock is the wrapped stream itself. Code that synchronizes on that stream
			// shares this lock.
			this(out, out);
		}

		SynchronizedOutputStream(OutputStream os, Object lock) {
			this.os = os;
			this.lock = lock;
		}

		public void write(int b) throws IOException {
			synchronized (lock) {
				os.write(b);
			}
		}

		public void write(byte[] b, int off, int len) throws IOException {
			synchronized (lock) {
				os.write(b, off, len);
			}
		}

		public void write(byte[] b) throws IOException {
			synchronized (lock) {
				os.write(b);
			}
		}

		public void flush() throws IOException {
			synchronized (lock) {
				os.flush();
			}
		}

		public void close() throws IOException {
			synchronized (lock) {
				os.close();
			}
		}
	}
}
