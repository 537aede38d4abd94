/*
 * Declares two accessors for the SyndEntry an entry representation holds.
 */
package org.renvaza.aspect;

import com.sun.syndication.feed.synd.SyndEntry;

public interface IAspectEntry {
	public SyndEntry getEntry() throws Exception;
	public SyndEntry getEntryExpertsOnly();
}
