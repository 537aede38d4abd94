/*
 * Declares two accessors for the SyndFeed a feed representation holds.
 */
package org.renvaza.aspect;

import com.sun.syndication.feed.synd.SyndFeed;

public interface IAspectFeed {
	public SyndFeed getFeed() throws Exception;
	public SyndFeed getFeedExpertsOnly();
}
