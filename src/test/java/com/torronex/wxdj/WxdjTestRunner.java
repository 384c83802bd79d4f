package com.torronex.wxdj;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stand-in server's classes loaded once for the whole JVM, so that every
 * sandbox shares one running server and tests can look at what it stored.
 */
public class WxdjTestRunner extends RobolectricTestRunner {

	public WxdjTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Server classes come from the outer class loader, not each sandbox, so static state such
		// as ViolateApi.server and stored data is shared by all tests.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("standin.server").build();
	}
}
