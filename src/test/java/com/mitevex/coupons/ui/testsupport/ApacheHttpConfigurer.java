/*
 * Robolectric configurer that keeps the sandbox from acquiring org.apache.http, so those classes
 * come from the test's classpath.
 */
package com.mitevex.coupons.ui.testsupport;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/** Makes the Robolectric sandbox load org.apache.http from httpclient 4.5.14 instead of android-all's partial copy. */
public class ApacheHttpConfigurer extends AndroidConfigurer {
	public ApacheHttpConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		// The trailing dot keeps the prefix from matching packages that merely start with
		// org.apache.http.
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
