package org.renvaza.aspect;

import com.sun.syndication.feed.synd.SyndEntry;

/**
 * Holds a SyndEntry; getEntry hands out a copy that the caller may change.
 */
public class EntryAspect implements IAspectEntry {
	private SyndEntry mEntry;

	public EntryAspect(SyndEntry aEntry) {
		mEntry = aEntry;
	}

	public SyndEntry getEntry() throws Exception {
		return (SyndEntry)mEntry.clone();
	}

	public SyndEntry getEntryExpertsOnly() {
		return mEntry;
	}
}
