package org.renvaza.aspect;

import com.sun.syndication.feed.synd.SyndFeed;

/**
 * Holds a SyndFeed; getFeed hands out a copy that the caller may change.
 */
public class FeedAspect implements IAspectFeed {
	private SyndFeed mFeed;

	public FeedAspect(SyndFeed aFeed) {
		mFeed = aFeed;
	}

	public SyndFeed getFeed() throws Exception {
		return (SyndFeed)mFeed.clone();
	}

	public SyndFeed getFeedExpertsOnly() {
		return mFeed;
	}
}
