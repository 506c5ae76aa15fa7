package weidu.mini.umd;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian numbers and UTF-16LE text of a umd file. Reading past the end throws
 * EOFException, which ends the decoders' loops.
 */
public class UMDInputStream {
	private DataInputStream in;

	public UMDInputStream(InputStream in) {
		this.in = new DataInputStream(new BufferedInputStream(in));
	}

	public int readInt() throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	public byte readByte() throws IOException {
		return in.readByte();
	}

	public int readUnsignedByte() throws IOException {
		return in.readUnsignedByte();
	}

	public int readUnsignedShort() throws IOException {
		return Short.reverseBytes(in.readShort()) & 0xFFFF;
	}

	public char readChar() throws IOException {
		return Character.reverseBytes(in.readChar());
	}

	public int skipBytes(int n) throws IOException {
		return in.skipBytes(n);
	}

	/** Fills the whole array. */
	public int read(byte[] b) throws IOException {
		in.readFully(b);
		return b.length;
	}

	public void close() throws IOException {
		in.close();
	}

	/** The rest of the stream as text; the paragraph mark 0x2029 becomes a line break. */
	public String toUnicodeString() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), "UTF-16LE").replace('\u2029', '\n');
	}
}
