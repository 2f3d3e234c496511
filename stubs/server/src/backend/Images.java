// Part of the replacement backend (see Backend.java): every image path answers with a plain placeholder PNG.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers every image path with a generated 64x64 solid grey PNG, its shade taken from the path's
 * hash, instead of a stored picture.
 */
final class Images {
	/** A solid 64x64 PNG whose grey shade follows the path, so different images look different. */
	static byte[] placeholder(String path) throws IOException {
		int shade = 96 + Math.abs(path.hashCode() % 128);
		int size = 64;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size * 3; x++) {
				raw[i++] = (byte) shade;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			data.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream png = new DataOutputStream(out);
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", data.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream png, String type, byte[] data) throws IOException {
		png.writeInt(data.length);
		byte[] name = type.getBytes("US-ASCII");
		png.write(name);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		png.writeInt((int) crc.getValue());
	}
}
