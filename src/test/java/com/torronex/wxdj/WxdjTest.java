package com.torronex.wxdj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.server.StandInServer;

/**
 * Base of the app's tests: the stand-in server runs, AsyncTasks run when settle() says so.
 */
@RunWith(WxdjTestRunner.class)
public abstract class WxdjTest {

	protected PausedExecutorService background;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void pauseBackground() {
		background = new PausedExecutorService();
		// AsyncTasks queue here and run only when settle() calls runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Runs the background tasks and the main looper until both are idle (threads get time too). */
	protected void settle() {
		// Stops after three passes in a row that did no work. Any work resets the count.
		for (int quiet = 0; quiet < 3;) {
			boolean ran = background.runAll() > 0;
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			ran |= !looper.isIdle();
			looper.idle();
			if (ran) {
				quiet = 0;
			} else {
				quiet++;
				try {
					// Gives real threads, such as the server's, time to answer.
					Thread.sleep(30);
				} catch (InterruptedException e) {
					// An interrupt ends settling early.
					return;
				}
			}
		}
	}
}
