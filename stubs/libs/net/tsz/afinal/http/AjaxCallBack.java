/**
 * Stand-in for afinal's AjaxCallBack: what FinalHttp calls on the main thread; onLoading while the
 * answer's body is read, then onSuccess with the body as a String, or onFailure.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(Object t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
