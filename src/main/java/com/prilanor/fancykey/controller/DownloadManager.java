/*
 * Enum singleton that wraps afinal FinalHttp downloads, building a new FinalHttp for each call.
 * The file is written to the target path plus "_", and each callback event is relayed to the
 * caller's callback. On success the suffix is stripped by renaming; if the rename fails, the
 * caller still gets onSuccess, but with the underscored file.
 */
package com.prilanor.fancykey.controller;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public enum DownloadManager {
	INSTANCE;

	public HttpHandler<File> download(final String url, final String filePath,
									   final AjaxCallBack<File> callback) {
		// A null url returns null without any callback, so callers must handle a null handler.
		if (url == null) {
			return null;
		}
		//afinal需要将地址中的空格转为%20；先下载到带"_"后缀的文件，成功后再去掉后缀
		String newPath = filePath+"_";

		FinalHttp downloader = new FinalHttp();
		return downloader.download(url.replaceAll(" ", "%20"), newPath, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				
				// The caller's callback is used without a null check, so it must be non-null.
				callback.onStart();
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);

				// Drops the last character, which is the "_" added above: "/a/b.zip_" becomes
				// "/a/b.zip".
				String newName = t.getPath().substring(0, t.getPath().length()-1);
				File newFile = new File(newName);
				if (t.renameTo(newFile)) {
					callback.onSuccess(newFile);
				} else {
					callback.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				callback.onFailure(t, errorNo, strMsg);
				
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

				callback.onLoading(count, current);
			}

			@Override
			public void onStopped() {
				// Relays the stop to the caller without calling the superclass method first.
				callback.onStopped();
			}
		});


	}


	/**
	 * Same as the overload above, except continueDownload is passed through and onStopped() is not
	 * overridden.
	 */
	public HttpHandler<File> download(final String url, final String filePath, boolean continueDownload,
									   final AjaxCallBack<File> callback) {
		// Same as the other overload: a null url returns null and no callback is invoked.
		if (url == null) {
			return null;
		}

		//afinal需要将地址中的空格转为%20；先下载到带"_"后缀的文件，成功后再去掉后缀
		String newPath = filePath+"_";

		FinalHttp downloader = new FinalHttp();
		return downloader.download(url.replaceAll(" ", "%20"), newPath, continueDownload, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();

				callback.onStart();
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);

				// Same rename as the other overload: "/a/b.zip_" becomes "/a/b.zip", or the
				// underscored file is passed on if renaming fails.
				String newName = t.getPath().substring(0, t.getPath().length()-1);
				File newFile = new File(newName);
				if (t.renameTo(newFile)) {
					callback.onSuccess(newFile);
				} else {
					callback.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				callback.onFailure(t, errorNo, strMsg);

			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

				callback.onLoading(count, current);
			}
		});


	}

}
