/*
 * Static helpers that read device, package and environment facts from a Context: package version
 * and install checks, screen labels, locale, the first Google account, Android ID, input-method
 * and network status, navigation bar and hardware keys, and the product_type resource. Many
 * methods return a fixed fallback ("Unknown", "", 0, false or "Null") when the Context is null or
 * a lookup fails, instead of throwing. The slave redirect helpers share ParseManager's slave list.
 * They match a redirect URL against each bean's URL, map it to a package name, and then check that
 * package with hasPackage. isDefaultInputMethodSelected also writes flags to
 * SharedPreferenceManager as a side effect.
 */
package com.prilanor.fancykey.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.model.AndroidSlaveBean;

import java.util.List;
import java.util.Locale;

public class DeviceInfo {
	/**
	 * Returns the manifest versionCode of this app, or 0 when context is null or the package
	 * lookup throws NameNotFoundException.
	 */
	public static int getVersionCode(Context context) {
		int appVersion = 0;
		if (null != context) {
			PackageManager pm = context.getPackageManager();
			try {

				PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
				appVersion = info.versionCode;
			} catch (NameNotFoundException e) {
				FkLog.log("e: " + e.getLocalizedMessage());
			}
		}
		return appVersion;
	}

	/**
	 * Same lookup as getVersionCode but returns versionName, falling back to an empty string on a
	 * null context or NameNotFoundException.
	 */
	public static String getVersionName(Context context) {
		String appVersionName = "";
		try {
			if (null != context) {
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
				appVersionName = info.versionName;
			}
		} catch (NameNotFoundException e) {
			FkLog.log("e: " + e.getLocalizedMessage());
		}
		return appVersionName;
	}

	/**
	 * Catches every exception, so a null context yields false rather than a crash; hasPackage
	 * instead checks context explicitly and catches only NameNotFoundException.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			installed = true;
		} catch (Exception e) {
			installed = false;
		}
		return installed;
	}

	public static String getScreenDensityName(Context context) {
		if (null == context) {
			return "Unknown";
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		String screenDensity = "Unknown";
		// Only exact bucket values map to a label; any other densityDpi, such as LDPI or an
		// in-between value like 420, stays Unknown.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			screenDensity = "MDPI";
			break;

		case DisplayMetrics.DENSITY_HIGH:
			screenDensity = "HDPI";
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			screenDensity = "XHDPI";
			break;

		case DisplayMetrics.DENSITY_XXHIGH:
			screenDensity = "XXHDPI";
			break;

		case DisplayMetrics.DENSITY_XXXHIGH:
			screenDensity = "XXXHDPI";
			break;
		default:
		}
		return screenDensity;
	}

	public static String getScreenSizeName(Context context) {
		if (null == context) {
			return "Unknown";
		}
		// Masking keeps only the size bits of screenLayout; XLARGE and UNDEFINED match no case and
		// give Unknown.
		final int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		String screenSizeName = "Unknown";
		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			screenSizeName = "Small screen";
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			screenSizeName = "Normal screen";
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			screenSizeName = "Large screen";
			break;
		default:
		}

		return screenSizeName;
	}

	public static String getScreenResolution(Context context) {
		// The context must be an Activity because the metrics come from its window's default
		// display; the result reads width*height, e.g. 1080*1920.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		return String.format("%d*%d", width, height);
	}

	public static String getLocaleTag() {
		// Produces language-country such as en-US; a locale with no country leaves a trailing
		// dash, e.g. en-.
		String country = Locale.getDefault().getCountry();
		return String.format("%s-%s", Locale.getDefault().getLanguage(), country);
	}

	public static String getGoogleAccountName(Context context) {
		if (null == context) {
			return "";
		}
		AccountManager accountManager = AccountManager.get(context);
		Account account = getFirstGoogleAccount(accountManager);
		return account == null ? "" : account.name;
	}

	/**
	 * Returns the first account of type com.google, or null when there are none or the lookup
	 * throws, the exception being only logged.
	 */
	private static Account getFirstGoogleAccount(AccountManager accountManager) {
		Account[] accounts = null;
		try {
			accounts = accountManager.getAccountsByType("com.google");
		} catch (Exception e) {
			FkLog.log(e.getLocalizedMessage());
		}
		return accounts == null || accounts.length <= 0 ? null : accounts[0];
	}

	public static String getAndroidId(Context context) {
		if (null == context) {
			return "";
		}
		String strAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Normalizes null or empty to an empty string so the caller never receives null.
		strAndroidId = TextUtils.isEmpty(strAndroidId) ? "" : strAndroidId;
		return strAndroidId;
	}

	/**
	 * 是否选择自己为默认输入法
	 */
	public static boolean isDefaultInputMethodSelected(Context context) {
		// With no context to check, the answer defaults to true and no flags are written.
		if (null == context) {
			return true;
		}
		String defaultIme = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		// The setting holds an IME id of package/class form, so the text before the first slash is
		// the package, e.g. a.b/.Ime becomes a.b.
		if (defaultIme != null) {
			int indexOf = defaultIme.indexOf("/");
			if (indexOf != -1) {
				defaultIme = defaultIme.substring(0, indexOf);
			}
		}
		InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> methodlist = imm.getEnabledInputMethodList();

		boolean selectAble = false;
		// First requirement: this package must appear among the enabled input methods; otherwise
		// the select flag is cleared and false is returned.
		for (InputMethodInfo imi : methodlist) {
			if (imi.getPackageName().equals(context.getPackageName())) {
				selectAble = true;
				break;
			}
		}

		if (!selectAble) {
			SharedPreferenceManager.INSTANCE.setSelectKeyboard(false);
			return false;
		}
		// Second requirement: if a default IME is set and belongs to another package, the enable
		// flag is cleared; an empty or missing setting counts as selected.
		if (!TextUtils.isEmpty(defaultIme) && !defaultIme.equals(context.getPackageName())) {
			SharedPreferenceManager.INSTANCE.setEnableKeyboard(false);
			return false;
		}
		return true;
	}

	/**
	 * 本输入法是否已启用
	 */

	public static boolean isInputMethodEnabled(Context context) {

		boolean inkbEnabled = false;
		// Unlike its neighbours this method does not null-check context, so it must be non-null.
		InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> methodlist = imm.getEnabledInputMethodList();

		for (InputMethodInfo imi : methodlist) {
			// Matches when the IME id merely contains the package name as a substring, unlike the
			// exact package comparison in isDefaultInputMethodSelected.
			if (imi.getId().contains(context.getPackageName())) {
				inkbEnabled = true;
				break;
			}

		}
		return inkbEnabled;
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean foundConnection = false;
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = null;
		try {
			manager = (ConnectivityManager) context.getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			FkLog.log(e.getLocalizedMessage());
		}
		if (manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			// Both checks must pass: the active network is available and is either connected or
			// still connecting.
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
				foundConnection = true;
			}
		}
		return foundConnection;
	}

	/**
	 * Check if the package with the given name is installed.
	 * 
	 * @param context
	 *            - the context
	 * @param packageName
	 *            - the name of the package.
	 * 
	 * @return true if it exists, false otherwise.
	 */
	public static boolean hasPackage(Context context, String packageName) {
		if (context == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		try {
			// GET_META_DATA only widens the returned info; presence is shown by the call returning
			// without NameNotFoundException.
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			return true;
		} catch (NameNotFoundException e) {
			// don't care just return false
		}

		return false;
	}

	/**
	 * 判断应用是否安装
	 * 
	 * @return 如果安装则返回true，否则返回false
	 */
	public static boolean isRedirectAppInstalled(Context context, String redirectUrl) {

		List<AndroidSlaveBean> list = ParseManager.INSTANCE.getSlaveList();

		if (list != null) {
			for (AndroidSlaveBean slaveBean : list) {
				// Finds the first slave whose redirect URL equals the argument; a null list or
				// unknown URL gives false without asking the package manager.
				if (slaveBean.getRedirectUrl() != null && slaveBean.getRedirectUrl().equals(redirectUrl)) {
					// getSlavePackageName scans the list again to resolve the package, then
					// hasPackage checks that it is installed.
					return DeviceInfo.hasPackage(context, getSlavePackageName(redirectUrl));
				}
			}
		}
		return false;
	}

	public static boolean hasSlaveRedirectUrl(String redirectUrl) {

		List<AndroidSlaveBean> list = ParseManager.INSTANCE.getSlaveList();

		// A null slave list counts as having no redirect URLs.
		if (list != null) {
			for (AndroidSlaveBean slaveBean : list) {
				if (slaveBean.getRedirectUrl() != null && slaveBean.getRedirectUrl().equals(redirectUrl)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getSlavePackageName(String redirectUrl) {
		final String packageNamePrefix = "com.emoji.keyboard.fancykey.";
		final List<AndroidSlaveBean> list = ParseManager.INSTANCE.getSlaveList();
		if (list != null) {
			for (AndroidSlaveBean slaveBean : list) {
				if (slaveBean.getRedirectUrl() != null && slaveBean.getRedirectUrl().equals(redirectUrl)) {
					// Uses the matching slave's own package name, or the fixed prefix plus the
					// redirect URL when that name is empty, e.g. abc becomes
					// com.emoji.keyboard.fancykey.abc.
					return TextUtils.isEmpty(slaveBean.getPackageName()) ? packageNamePrefix + redirectUrl : slaveBean
							.getPackageName();
				}
			}
		}
		// Same prefix fallback when no slave matches or the list is null.
		return packageNamePrefix + redirectUrl;
	}

	/**
	 * 获取虚拟按键的高度
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		// Looks up the framework's navigation_bar_height dimension by name and returns it
		// converted to whole pixels.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		return resources.getDimensionPixelSize(resourceId);
	}

	/**
	 * 设备是否没有物理键
	 */
	public static boolean hasNoHardwareKeys(Context context) {
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		// True only when the device reports neither a permanent menu key nor a back key.
		return !hasMenuKey && !hasBackKey;
	}

	public static String getNetworkTypeName(Context context) {
		// Stays "Null" with no context, no connected active network, or a connected type other
		// than Wi-Fi and mobile.
		String result = "Null";
		if (null == context) {
			return result;
		}
		ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWork = connect.getActiveNetworkInfo();
		if (netWork != null && netWork.isConnected()) {
			int i = netWork.getType();
			if (i == ConnectivityManager.TYPE_WIFI) {
				result = "WIFI";
			} else if (i == ConnectivityManager.TYPE_MOBILE) {
				// For mobile data the radio subtype name, e.g. LTE, is returned instead of a fixed
				// label.
				result = netWork.getSubtypeName();
			}
		}
		return result;
	}

	/**
	 * product type 0
	 */
	public static boolean isProductType0(Context context) {
		if (context != null) {
			// Reads the integer resource product_type; the type 6 and 7 checks below repeat this
			// with another value.
			int productType = context.getResources().getInteger(R.integer.product_type);
			return productType == 0;
		}
		return false;
	}

	/**
	 * product type 6
	 */
	public static boolean isProductType6(Context context) {
		if (context != null) {
			int productType = context.getResources().getInteger(R.integer.product_type);
			return productType == 6;
		}
		return false;
	}

	/**
	 * product type 7
	 */
	public static boolean isProductType7(Context context) {
		if (context != null) {
			int productType = context.getResources().getInteger(R.integer.product_type);
			return productType == 7;
		}
		return false;
	}

	public static boolean isAnyProductType(Context context) {
		// True when product_type is 0, 6 or 7; each check reads the resource again, so up to three
		// reads occur.
		return isProductType0(context) || isProductType6(context) || isProductType7(context);
	}
}
