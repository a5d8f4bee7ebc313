/*
 * Extracts zip archives to disk in two ways. unzipStream reads entries sequentially into a given
 * output directory. unzipZipFile opens the archive with random access, extracts into the archive's
 * own parent directory and hands each file to writeZipEntry. Both resolve every entry with
 * isInsideDirectory and skip any whose canonical path falls outside the target. Errors are logged
 * through FkLog and not rethrown, and the methods return nothing.
 */
package com.prilanor.fancykey.util;

import android.util.Log;

import com.prilanor.fancykey.FkLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {
	public static void unzipStream(String zipPath, String outPathString) {
		ZipInputStream zipInputStream = null;
		try {
			zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				String szName = zipEntry.getName();

				// Directory entry names end in a separator, so the last character is dropped
				// before building the folder path, e.g. img/ becomes img.
				if (zipEntry.isDirectory()) {

					// strip the trailing separator from the folder name
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(outPathString + File.separator + szName);
					// An entry such as ../x resolves outside the output directory, so it is logged
					// and skipped instead of created.
					if (!isInsideDirectory(new File(outPathString + File.separator), folder)) {
						FkLog.log("skip entry outside target directory: " + zipEntry.getName());
						continue;
					}
					folder.mkdirs();
				} else {

					File file = new File(outPathString + File.separator + szName);
					if (!isInsideDirectory(new File(outPathString + File.separator), file)) {
						FkLog.log("skip entry outside target directory: " + zipEntry.getName());
						continue;
					}
					// Parent folders are created first because a file entry can arrive before, or
					// without, its directory entry.
					file.getParentFile().mkdirs();
					file.createNewFile();
					// get the output stream of the file
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(file);
						// ZipInputStream.read returns -1 at the end of the current entry, not the
						// whole archive, so this loop copies exactly one entry in 1 KB chunks.
						int len;
						byte[] buffer = new byte[1024];
						// read (len) bytes into buffer
						while ((len = zipInputStream.read(buffer)) != -1) {
							// write (len) byte from buffer at the position 0
							out.write(buffer, 0, len);
							out.flush();
						}
					} catch (Exception e) {
						// A failure writing one file is logged and extraction moves to the next
						// entry; errors outside this block, including IOException from the path
						// check, end the whole loop through the outer catch.
						FkLog.log("e: " + e.getLocalizedMessage());
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (Exception e) {
							FkLog.log("e: " + e.getLocalizedMessage());
						}
					}
				}

			}
		} catch (Exception e) {
			FkLog.log("e: " + e.getLocalizedMessage());
		} finally {
			try {
				if (zipInputStream != null) {
					zipInputStream.close();
				}
			} catch (Exception e) {
				FkLog.log("e: " + e.getLocalizedMessage());
			}
		}
	}

	public static void unzipZipFile(String filePathName) {
		ZipFile zipFile = null;
		try {
			File file = new File(filePathName);
			zipFile = new ZipFile(file);
			// 创建上级路径
			File outDirectory = new File(file.getParent());
			// Output goes beside the archive, e.g. entries of /a/b.zip land under /a.
			outDirectory.mkdirs();
			Enumeration<? extends ZipEntry> entries = zipFile.entries();

			while (entries.hasMoreElements()) {

				ZipEntry entry = entries.nextElement();

				String entryName = entry.getName();

				File _out = new File(outDirectory, entryName);

				if (!isInsideDirectory(outDirectory, _out)) {
					FkLog.log("skip entry outside target directory: " + entryName);
					continue;
				}

				// Parents are made for every entry, so a file listed before its folder still has a
				// directory to land in.
				_out.getParentFile().mkdirs();

				if (!entry.isDirectory()) {

					writeZipEntry(_out, entry, zipFile);

				} else {

					_out.mkdirs();
				}

			}
		} catch (IOException e) {

			FkLog.log(Log.getStackTraceString(e));
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {
				FkLog.log(e.getLocalizedMessage());
			}
		}
	}

	public static void writeZipEntry(File entryDistFile, ZipEntry zipEntry, ZipFile zipFile) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		InputStream is = null;

		try {
			is = zipFile.getInputStream(zipEntry);
			in = new BufferedInputStream(is, 1024);
			out = new BufferedOutputStream(new FileOutputStream(entryDistFile), 1024);
			int readSize;
			byte[] data = new byte[1024];
			// Copies in 1 KB chunks until read reports no more bytes; an exception stops the copy
			// and is only logged.
			while ((readSize = in.read(data)) > 0) {
				out.write(data, 0, readSize);
			}
		} catch (Exception e) {
			FkLog.log("e: " + e.getLocalizedMessage());
		} finally {
			// All three streams are closed in finally whether or not the copy succeeded.
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
			FileUtils.closeQuietly(is);
		}
	}

	private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
		// Canonical paths resolve .. segments and symbolic links before comparing, and the base
		// directory itself counts as inside.
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		// Appending the separator stops a sibling such as /data/outside from matching base
		// /data/out by plain prefix.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	public static void deleteFile(final String filePath) {
		File sdIconShotImageFile = new File(filePath);
		// Deletes only when something exists at the path; the boolean from delete is ignored, so a
		// failed delete, such as on a non-empty directory, goes unreported.
		if (sdIconShotImageFile.exists()) {
			new File(filePath).delete();
		}
	}
}
