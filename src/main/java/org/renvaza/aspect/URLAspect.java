package org.renvaza.aspect;

import java.net.URL;

/**
 * Holds a URL; getURL hands out a copy made from its text.
 */
public class URLAspect implements IAspectURL {
	private URL mURL;

	public URLAspect(URL aURL) {
		mURL = aURL;
	}

	public URL getURL() throws Exception {
		return new URL(mURL.toExternalForm());
	}

	public URL getURLExpertsOnly() {
		return mURL;
	}
}
