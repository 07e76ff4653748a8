package com.galnovik.wireless.eastlake.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
	/** The file's text (UTF-8) without a leading byte-order mark; null if it cannot be read. */
	public static String readTxtFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0, n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			in.close();
			String s = new String(data, 0, off, StandardCharsets.UTF_8);
			return s.startsWith("\uFEFF") ? s.substring(1) : s;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
