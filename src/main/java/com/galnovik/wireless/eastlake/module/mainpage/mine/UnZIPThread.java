/*
 * Extracts a zip archive into an output directory on its own thread and reports progress to a
 * listener. Entry names are decoded as GBK, and each entry's resolved path must stay inside the
 * output directory, or the whole extraction fails. The listener gets onPreUnZip first, then
 * unZipSuccess (after which the archive file is deleted), or unZipFailed on cancellation or any
 * exception.
 */
package com.galnovik.wireless.eastlake.module.mainpage.mine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class UnZIPThread extends Thread {

	private IUnZIPListener listener;
	private String zipString;
	private String outPath;

	/**
	 * Volatile because setCancel is called from another thread while run reads the flag.
	 */
	private volatile boolean isCancel;
	
	public UnZIPThread(IUnZIPListener listener, String aZipString, String aOutPath) {
		this.listener = listener;
		this.zipString = aZipString;
		this.outPath = aOutPath;
	}
	
	@Override
	public void run() {
		super.run();
		listener.onPreUnZip();
		// Resetting here clears any cancel set before the thread started, so only a cancel during
		// extraction counts.
		isCancel = false;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipString, "GBK");
			Enumeration<?> enumeration = zipFile.getEntries();
			while(enumeration.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				String entryName = zipEntry.getName();
				String decompressFileString = outPath + "/" + entryName;
				if(!isInsideOutPath(decompressFileString)) {
					throw new IOException("Zip entry outside of output directory: " + entryName);
				}
				if(zipEntry.isDirectory()) {
					File decompressDirFile = new File(decompressFileString);
					if(!decompressDirFile.exists()) {
						decompressDirFile.mkdirs();
					}
					continue;
				} else {
					// The parent is cut at the last "/", so a top-level entry such as "a.txt"
					// yields outPath itself.
					String dirString = decompressFileString.substring(0, decompressFileString.lastIndexOf("/"));
					File decompressDirFile = new File(dirString);
					String decompressFinalFileString = outPath + "/" + entryName;
					File finalFile = null;
					// png and jpg entries are written with a "galnovik" suffix
					if(decompressFinalFileString.indexOf(".png") != -1 || decompressFinalFileString.indexOf(".jpg") != -1) {
						// For example, "img/a.png" is written as "img/a.pnggalnovik" (the name ScenicDetailActivity opens).
						finalFile = new File(decompressFinalFileString + "galnovik");
						decompressFinalFileString += "galnovik";
					} else {
						finalFile = new File(decompressFinalFileString);
					}
					if(!decompressDirFile.exists()) {
						decompressDirFile.mkdirs();
					}
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(decompressFinalFileString));
					BufferedInputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
					byte[] bytes = new byte[1024];
					int length = bufferedInputStream.read(bytes);
					while(length != -1) {
						bufferedOutputStream.write(bytes, 0, length);
						length = bufferedInputStream.read(bytes);
					}
					bufferedOutputStream.close();
					bufferedInputStream.close();
					// Cancellation is checked only after an entry is fully written; File.delete
					// removes that directory only if it is empty.
					if(isCancel) {
						if(decompressDirFile.exists()) {
							decompressDirFile.delete();
						}
						break;
					}
				}
			}
			if(!isCancel) {
				listener.unZipSuccess();
				File file = new File(zipString);
				file.delete();
			} else {
				listener.unZipFailed();
			}
			zipFile.close();
		} catch (Exception e) {
			e.printStackTrace();
			listener.unZipFailed();
		} finally {
			ZipFile.closeQuietly(zipFile);
		}
	}
	
	public void setCancel(boolean aCancel) {
		isCancel = aCancel;
	}

	/**
	 * Compares canonical paths, so with outPath "/data/out" the entry "../x" resolves to "/data/x"
	 * and is rejected. Appending the separator keeps "/data/outer" from matching "/data/out".
	 */
	private boolean isInsideOutPath(String path) throws IOException {
		String base = new File(outPath + "/").getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
}
