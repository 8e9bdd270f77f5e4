/*
 * Network helpers shared by the request code: a connectivity check, query-string building, parsing
 * of server error payloads into ApiError, and filling of the common request fields.
 * addCommonParams reads the cached location from ActivityHelper along with account and device
 * details, then signs a subset of those fields. The signature is computed last, so it always
 * matches the values just written into the same map.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.Base64Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {
	/**
	 * 是否有网络权限 ACCESS_NETWORK_STATE
	 *
	 * @return true: 有网络，false：无网络
	 */
	@SuppressWarnings("ResourceType")
	public static boolean isNetworkConnected(Context context) {
		// Returns false for a null context, a missing ConnectivityManager, or no connected active
		// network.
		if (context != null) {
			try {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);  // 获取系统的连接服务
				if (manager != null) {   // 判断当前是否有网络连接
					NetworkInfo activeInfo = manager.getActiveNetworkInfo();
					if (activeInfo != null && activeInfo.isConnected()) {  // 判断当前网络是否已经连接
						return true;
					}
				}
			} catch (NoSuchFieldError e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 接口参数构造
	 *
	 * @param urlString
	 * @param parameters
	 * @return
	 */
	public static String appendParams(String urlString,
			Map<String, String> parameters) {
		if (urlString == null || parameters == null || parameters.isEmpty()) {
			return urlString;
		}

		StringBuilder url = new StringBuilder();
		url.append(urlString);
		Iterator<String> paramKeys = parameters.keySet().iterator();
		// Chooses the separator: "?" when the URL has none, nothing when it already ends with "?",
		// and "&" otherwise.
		if (!urlString.contains("?")) {
			url.append("?");
		} else if (!urlString.endsWith("?")) {
			url.append("&");
		}

		try {
			while (paramKeys.hasNext()) {
				String key = paramKeys.next();
				String value = parameters.get(key);
				// Entries with a null key or a null value are skipped silently.
				if (key != null && value != null) {
					url.append(URLEncoder.encode(key, "utf-8")).append("=")
							.append(URLEncoder.encode(value, "utf-8"))
							.append("&");
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Drops the last "&" left by the loop; when every entry was skipped, this also removes the
		// "&" added to a URL that already had a query.
		if (url.lastIndexOf("&") == url.length() - 1) {
			if (url.length() - 1 > 0) {
				url.deleteCharAt(url.length() - 1);
			}
		}

		return url.toString();
	}

	// The names callers use for isNetworkConnected, appendParams, parseResponse and addCommonParams.
	public static boolean isConnected(Context context) { return isNetworkConnected(context); }
	public static boolean isNetworkAvailable(Context context) { return isNetworkConnected(context); }
	public static String buildUrl(String urlString, Map<String, String> parameters) { return appendParams(urlString, parameters); }
	public static ApiError parseStatus(JSONObject json) { return parseResponse(json); }
	public static void addToken(Map<String, String> pdata, String auth) { addCommonParams(pdata, auth); }

	public static ApiError parseResponse(JSONObject json) {
		ApiError mApiError = new ApiError();
		try {
			String msg = json.getString("msg");
			// A msg that begins with "{" is parsed again as an object; invalid JSON throws and is
			// handled by the catch below.
			if (msg.startsWith("{")) {
				JSONObject jsonObject = json.getJSONObject("msg");
				// Without an "error" entry, the msg object's own keys are read as status codes;
				// otherwise the keys of its "error" object are used.
				if (jsonObject.isNull("error")) {
					JSONObject errorJson = jsonObject;
					Iterator<String> keys = errorJson.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						String value = errorJson.getString(key);
						try {
							// Keys that are not integers are ignored, e.g.
							// {"401":"expired","x":"y"} adds only 401.
							int status = Integer.parseInt(key);
							mApiError.addError(status, value);
						} catch (NumberFormatException e) {
						}
					}
				} else {
					JSONObject errorJson = jsonObject.getJSONObject("error");
					Iterator<String> keys = errorJson.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						String value = errorJson.getString(key);
						try {
							int status = Integer.parseInt(key);
							mApiError.addError(status, value);
						} catch (NumberFormatException e) {
						}
					}
				}
			} else {
				// Status 0 with msg "nologin" also marks the account as logged out before the
				// error is recorded.
				if (json.optInt("status") == 0 && msg.equals("nologin")) {
					AccountManager.getInstance().setLogin(false);
				}
				mApiError.addError(json.optInt("status"), msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Errors already collected are discarded and replaced by a single -4 entry.
			mApiError = new ApiError();
			mApiError
					.addError(-4, ApiError.jsonException);
		}
		return mApiError;

	}


	public static void addCommonParams(final Map<String, String> pdata, String auth) {
		final ActivityHelper.LatLng cache = ActivityHelper.getInstance(sfApplication.getAppContext()).getCache();
		double lat = 0.0, log = 0.0;
		// getCache never returns null, so lat and log hold whatever the cache holds, which is 0.0
		// before any fix.
		if (cache != null) {
			lat = cache.getLatitude();
			log = cache.getLongitude();
		}

		pdata.put("tokens", auth);
		pdata.put("device",  "2");
		pdata.put("version", ToastUtils.getVersionName());
		pdata.put("platform", ChannelUtils.getChannel());
		pdata.put("log", "" + log);
		pdata.put("lat", "" + lat);
		pdata.put("imei", VirtualImeiUtils.getVirtualImei(sfApplication.getAppContext()));

		float[] metrics = ToastUtils.getScreenSize();
		pdata.put("dpiw", "" + metrics[0]);
		pdata.put("dpih", "" + metrics[1]);
		pdata.put("devicesys", android.os.Build.VERSION.RELEASE);
		pdata.put("devicemodel", android.os.Build.MODEL);
		pdata.put("versioncode", "" +  ToastUtils.getVersionCode());
		pdata.put("uid", AccountManager.getInstance().getAccountInfo().getUid());
		pdata.put("prid", String.valueOf(ToastUtils.getMetaDataInt("PRODUCT_ID")));


		// Must stay after the puts above, because generateSign reads imei, platform, prid, tokens,
		// versioncode and uid from this map.
		pdata.put("sign", generateSign(pdata));   //生成签名信息
	}

	/**
	 * 生成签名信息
	 * */
	private static String generateSign(Map<String, String> pdata) {
		Map map_tmp = new HashMap();

		map_tmp.put("imei", pdata.get("imei"));
		map_tmp.put("platform",pdata.get("platform") );
		map_tmp.put("prid",pdata.get("prid") );
		map_tmp.put("tokens", pdata.get("tokens"));
		map_tmp.put("versioncode",pdata.get("versioncode") );
		map_tmp.put("uid", pdata.get("uid"));

		return Base64Util.createSign(map_tmp);
	}
}
