/*
 * Sends HTTP requests and parses each reply body as one JSON object, returning null on any
 * failure. The POST and GET methods build their request, then share open, which applies the
 * connect and read timeouts, and read, which accepts only HTTP 200, buffers the body, decodes it
 * with the given charset and disconnects in every case. Two more helpers ask ConnectivityManager
 * whether a network is up and map its kind to the NETWORK_ constants.
 */
package com.torronex.wxdj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 网络请求工具：每个请求返回服务器的JSON对象，失败时返回null
 */
public class NetUtil {

	/** 网络类型：无网络 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_2G = 1;
	public static final int NETWORK_3G = 2;
	public static final int NETWORK_4G = 3;
	public static final int NETWORK_WIFI = 4;

	/**
	 * Milliseconds, used as both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * POST表单请求
	 */
	public static JSONObject getResponseForPost(String url, List<NameValuePair> params, Context context) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				// Joins pairs as name=value&name=value with each side percent-encoded as UTF-8; a
				// null value is sent empty, e.g. (q, null) becomes q=.
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// The response is read only after the body stream is closed, which completes the
			// request.
			return read(conn, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GET请求
	 */
	public static JSONObject getResponseForGet(String url, Context context) {
		return getResponseForGet(url, context, "UTF-8");
	}

	/**
	 * GET请求，按给定字符集读取
	 */
	public static JSONObject getResponseForGet(String url, Context context, String charset) {
		try {
			return read(open(url), charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 天气接口GET请求
	 */
	public static JSONObject getResponseForGet2weather(String url) {
		// Same as the plain GET with UTF-8, but callable without a Context.
		return getResponseForGet(url, null, "UTF-8");
	}

	/**
	 * 当前网络类型：无网络0，2G 1，3G 2，4G 3，WIFI 4
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return NETWORK_NONE;
		// Any connected type that is not mobile, such as Ethernet, is reported as WIFI.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			return NETWORK_WIFI;
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return NETWORK_4G;
		// Mobile subtypes not listed above, including unknown ones, count as 3G.
		default:
			return NETWORK_3G;
		}
	}

	/**
	 * 是否有网络连接
	 */
	public static boolean isConnnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static JSONObject read(HttpURLConnection conn, String charset) throws Exception {
		try {
			// Any status other than 200, e.g. 204 or 404, returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
			// A body that is not a single JSON object throws here, which the public callers turn
			// into null.
			return new JSONObject(new String(bytes.toByteArray(), charset));
		} finally {
			// Runs on every path, including a non-200 status or a parse error.
			conn.disconnect();
		}
	}
}
