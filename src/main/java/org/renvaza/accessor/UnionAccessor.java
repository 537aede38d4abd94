/*
 * Joins every argument named feed into one feed. The first such argument, sourced with getFeed,
 * becomes the base. The entries of each other feed argument are appended to the base's entry list
 * in argument order, and the result is returned in a new FeedAspect.
 */
package org.renvaza.accessor;

import com.sun.syndication.feed.synd.SyndFeed;

import java.util.Iterator;
import java.util.List;

import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.module.standard.endpoint.StandardAccessorImpl;
import org.renvaza.aspect.FeedAspect;
import org.renvaza.aspect.IAspectFeed;

public class UnionAccessor extends StandardAccessorImpl {
	public UnionAccessor() { declareThreadSafe(); }

	public void onSource(INKFRequestContext context) throws Exception {
		int pos = 0;
		SyndFeed f1 = null;

		for (int i = 0; i<context.getThisRequest().getArgumentCount(); i++) {
			String name = context.getThisRequest().getArgumentName(i);
			if (name.equals("feed")) {
				// The argument value is used as an identifier to source, not as the feed itself.
				IAspectFeed fan = (IAspectFeed)context.source(context.getThisRequest().getArgumentValue(i), IAspectFeed.class);
				// get a copy of the feed, so appending leaves the source feed as it was
				f1 = fan.getFeed();
				// Remembers which argument supplied the base, so the second pass does not append
				// the base's entries onto itself.
				pos = i;
				break;
			}
		}
		for (int i = 0; i<context.getThisRequest().getArgumentCount(); i++) {
		 String name = context.getThisRequest().getArgumentName(i);
			if (name.equals("feed") && (i != pos)) {
				IAspectFeed fan = (IAspectFeed)context.source(context.getThisRequest().getArgumentValue(i), IAspectFeed.class);
				SyndFeed fn = fan.getFeedExpertsOnly();
				// concat
				List e1 = f1.getEntries();
				Iterator it2 = fn.getEntries().iterator();
				while(it2.hasNext()) {
					Object e = it2.next();
					e1.add(e);
				}
			}
		}
		FeedAspect fa = new FeedAspect(f1);
		context.createResponseFrom(fa);
	}
}
