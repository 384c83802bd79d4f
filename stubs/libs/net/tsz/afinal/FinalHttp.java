/**
 * Stand-in for afinal's FinalHttp: post() sends the params as a UTF-8 form POST on a background
 * thread (an AsyncTask) and calls the callback back on the main thread.
 */
package net.tsz.afinal;

import android.os.AsyncTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	/**
	 * Connect and read timeouts are fixed at 15 s; afinal's FinalHttp lets its callers set the
	 * timeout.
	 */
	private static final int TIMEOUT = 15000;

	public void post(final String url, final AjaxParams params, final AjaxCallBack callBack) {
		new AsyncTask<Void, Long, Object>() {
			@Override
			protected Object doInBackground(Void... unused) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write((params == null ? "" : params.toString()).getBytes("UTF-8"));
					out.close();
					int status = conn.getResponseCode();
					// Any status of 300 or more goes to onFailure with the message "HTTP " plus
					// the code, so the callback never sees a redirect or the body of an error.
					if (status >= 300) {
						conn.disconnect();
						return new Exception("HTTP " + status);
					}
					long count = conn.getContentLength();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					long lastReport = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
						// at most one progress report a second while the body comes in
						long now = System.currentTimeMillis();
						if (now - lastReport >= 1000) {
							lastReport = now;
							publishProgress(count, (long) body.size());
						}
					}
					in.close();
					conn.disconnect();
					return new String(body.toByteArray(), "UTF-8");
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onProgressUpdate(Long... values) {
				callBack.onLoading(values[0], values[1]);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					callBack.onFailure((Exception) result, String.valueOf(((Exception) result).getMessage()));
				} else {
					callBack.onSuccess(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
