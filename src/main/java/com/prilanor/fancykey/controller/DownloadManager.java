package com.prilanor.fancykey.controller;

import net.tsz.afinal.b.a_2;
import net.tsz.afinal.b.d;
import net.tsz.afinal.e;

import java.io.File;

public enum DownloadManager {
	INSTANCE;

	/**
	 * A null url returns null with no callback, so callers must handle that. callback is used
	 * unchecked and receives every event.
	 */
	public d<File> download(final String url, final String filePath,
									   final a_2<File> callback) {
		if (url == null) {
			return null;
		}
		//afinal需要将地址中的空格转为%20；先下载到带"_"后缀的文件，成功后再去掉后缀
		String newPath = filePath+"_";

		e downloader = new e();
		return downloader.a(url.replaceAll(" ", "%20"), newPath, new a_2<File>() {
			@Override
			public void a() {
				super.a();
				
				callback.a();
			}

			@Override
			public void a(File t) {
				super.a(t);

				// Drops the last character, the "_" added above, e.g. "/x/a.zip_" becomes
				// "/x/a.zip". If the rename fails, the callback gets the suffixed file.
				String newName = t.getPath().substring(0, t.getPath().length()-1);
				File newFile = new File(newName);
				if (t.renameTo(newFile)) {
					callback.a(newFile);
				} else {
					callback.a(t);
				}
			}

			@Override
			public void a(Throwable t, int errorNo, String strMsg) {
				super.a(t, errorNo, strMsg);

				callback.a(t, errorNo, strMsg);
				
			}

			@Override
			public void a(long count, long current) {
				super.a(count, current);

				callback.a(count, current);
			}

			@Override
			public void b() {
				callback.b();
			}
		});


	}


	/**
	 * Same as the overload above, except continueDownload is passed through and b() is not
	 * overridden.
	 */
	public d<File> download(final String url, final String filePath, boolean continueDownload,
									   final a_2<File> callback) {
		if (url == null) {
			return null;
		}

		//afinal需要将地址中的空格转为%20；先下载到带"_"后缀的文件，成功后再去掉后缀
		String newPath = filePath+"_";

		e downloader = new e();
		return downloader.a(url.replaceAll(" ", "%20"), newPath, continueDownload, new a_2<File>() {
			@Override
			public void a() {
				super.a();

				callback.a();
			}

			@Override
			public void a(File t) {
				super.a(t);

				String newName = t.getPath().substring(0, t.getPath().length()-1);
				File newFile = new File(newName);
				if (t.renameTo(newFile)) {
					callback.a(newFile);
				} else {
					callback.a(t);
				}
			}

			@Override
			public void a(Throwable t, int errorNo, String strMsg) {
				super.a(t, errorNo, strMsg);

				callback.a(t, errorNo, strMsg);

			}

			@Override
			public void a(long count, long current) {
				super.a(count, current);

				callback.a(count, current);
			}
		});


	}

}
