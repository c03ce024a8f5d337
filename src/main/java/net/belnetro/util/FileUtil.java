/*
 * Static file helpers over java.io and the app's assets. There are two ways to read: readFile goes
 * line by line through readStream and rebuilds the text with newline endings in the default
 * charset, while readAsset copies raw bytes and decodes them as UTF-8. Failures are reported
 * through return values rather than exceptions: false from writes, deletes and directory creation,
 * null from reads and from the MD5 digest, and the empty string from getFileName.
 */
package net.belnetro.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;

public final class FileUtil {
	
	private static String readStream(InputStream stream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder builder = new StringBuilder();
		String eachLine;
		// Every line gets a trailing newline, the last one included, so lines a and b come back as
		// a, newline, b, newline, and an empty stream gives the empty string.
		while ((eachLine = bufferedReader.readLine()) != null)
			builder.append(eachLine).append("\n");
		bufferedReader.close();
		return builder.toString();
	}
	
	private static String toHex(byte[] bytes) {
		String result = new String();
		for (byte by : bytes) {
			int b = by & 0xFF;
			// Adding 0x100 forces three hex digits and dropping the first keeps two with a leading
			// zero, e.g. byte 0x0A gives 266, then 10a, then 0a; byte -1 masks to 255, which gives
			// 1ff and then ff.
			result += Integer.toString(b + 0x100, 16).substring(1);
		}
		return result;
	}
	
	public static boolean createDirectory(String path) {
		File file = new File(path);
		// True when the directory already exists or when mkdirs creates it along with its parents;
		// a plain file at the path makes both checks fail, and the result is false.
		return (file.exists() && file.isDirectory()) || file.mkdirs();
	}
	
	public static boolean writeFile(String filePath, String fileText) {
		try {
			File newFile = new File(filePath);
			// createNewFile does nothing when the file already exists; the stream below truncates
			// it, so the old contents are replaced.
			newFile.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(newFile);
			try {
				// The writer uses the platform default charset, and closing it flushes the text
				// into the file.
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
				outputStreamWriter.append(fileText);
				outputStreamWriter.close();
			}
			finally {
				// Also closes the stream when the writer fails before its own close runs.
				fileOutputStream.close();
			}
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	public static boolean deleteRecursively(String filePath) {
		File file = new File(filePath);
		// A missing path counts as already deleted.
		if (!file.exists())
			return true;
		if (file.isDirectory()) {
			// Children are deleted first because a directory can only be deleted once it is empty;
			// the first failure stops the walk and leaves the remaining entries in place.
			for (String child : file.list())
				if (!deleteRecursively(new File(file, child).getPath()))
					return false;
		}
		return file.delete();
	}
	
	public static String getFileName(String path) {
		String filename = "";
		try {
			// The result keeps the slash, e.g. /data/a/b.txt gives /b.txt; a path with no slash
			// makes the start -1, the substring throws, and the empty string is returned.
			filename = path.substring(path.lastIndexOf("/"), path.length());
		}
		catch (Exception e) { }
		return filename;
	}
	
	public static String readFile(String filePath) {
		try {
			File file = new File(filePath);
			FileInputStream fileInputStream = new FileInputStream(file);
			String fileText = readStream(fileInputStream);
			fileInputStream.close();
			return fileText;
		}
		catch (Exception e) {
			// Any failure, such as a missing file, returns null rather than an empty string.
			return null;
		}
	}
	
	public static String readAsset(String filePath) {
		// Uses the shared context, so AppContext must be set first.
		return readAsset(AppContext.getContext(), filePath);
	}

	public static String readAsset(Context context, String filePath) {
		String result = null;
		try {
			InputStream inputStream = context.getAssets().open(filePath);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int numRead;
			while ((numRead = inputStream.read(buffer)) != -1)
				byteStream.write(buffer, 0, numRead);
			inputStream.close();
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two 1024-byte reads stays whole.
			result = new String(byteStream.toByteArray(), "UTF-8");
		}
		catch (IOException e) { }
		return result;
	}
	
	/**
	 * Closes a stream that may be null, as after a failed open; a failing close is logged.
	 */
	public static void closeQuietly(Closeable stream) {
		if (stream == null)
			return;
		try {
			stream.close();
		} catch (Exception e) {
			MessageUtil.logMessage(e.toString());
		}
	}

	public static String getFileMd5(String filePath) {
		InputStream inputStream = null;
		String result = null;
		try {
			inputStream = new FileInputStream(filePath);
			byte[] buffer = new byte[1024];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int numRead = 0;
			// The loop ends after the read that returns -1; the guard skips reads of 0 bytes.
			while (numRead != -1) {
				numRead = inputStream.read(buffer);
				if (numRead > 0)
					digest.update(buffer, 0, numRead);
			}
			byte[] messageDigest = digest.digest();
			// An MD5 digest is 16 bytes, so the result is 32 lowercase hex characters; any failure
			// leaves it null.
			result = toHex(messageDigest);
		}
		catch (Exception e) { }
		finally {
			// Closing in finally releases the file on both the success and the failure path.
			try {
				if (inputStream != null)
					inputStream.close();
			}
			catch (Exception e) {
				MessageUtil.logMessage(e.toString());
			}
		}
		return result;
	}
	
}
