/*
 * Cuts a feed down to at most the number given by the operator argument, removing trailing entries
 * in place and returning the feed in a new FeedAspect.
 */
package org.renvaza.accessor;

import com.sun.syndication.feed.synd.SyndFeed;

import java.util.List;

import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.module.standard.endpoint.StandardAccessorImpl;
import org.renvaza.aspect.FeedAspect;
import org.renvaza.aspect.IAspectFeed;
import org.renvaza.aspect.IAspectNumber;

public class TruncateAccessor extends StandardAccessorImpl {
	public TruncateAccessor() { declareThreadSafe(); }

	public void onSource(INKFRequestContext context) throws Exception {
		IAspectFeed fa = (IAspectFeed)context.source("arg:feed", IAspectFeed.class);
		IAspectNumber na = (IAspectNumber)context.source("arg:operator", IAspectNumber.class);


		int truncateLimit = na.getNumber().intValue();
		// get feed
		SyndFeed f = fa.getFeed();
		List es = f.getEntries();
		// A negative limit leaves the feed whole. With a limit of 10 and 25 entries, indices 10 to
		// 24 are cleared, leaving 10; a limit of 0 empties the list.
		if((truncateLimit >= 0) && (es.size() > truncateLimit)) {
			es.subList(truncateLimit, es.size()).clear();
		}
		IAspectFeed tfa = new FeedAspect(f);
		context.createResponseFrom(tfa);
	}
}
