/*
 * Declares two accessors for the URL a URL representation holds.
 */
package org.renvaza.aspect;

import java.net.URL;

public interface IAspectURL {
	public URL getURL() throws Exception;
	public URL getURLExpertsOnly();
}
