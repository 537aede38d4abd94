/*
 * Runs a caller-named process on each entry of a feed and rebuilds the feed from the results. Each
 * entry is wrapped in an EntryAspect and passed by value as the entry argument to the request
 * named by processuri. In replace mode the returned entry overwrites the original at the same
 * index of the feed's entry list. The changed feed is then returned as a new FeedAspect.
 */
package org.renvaza.accessor;

import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;

import java.util.List;

import org.netkernel.layer0.nkf.INKFRequest;
import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.layer0.nkf.NKFException;
import org.netkernel.module.standard.endpoint.StandardAccessorImpl;
import org.renvaza.aspect.EntryAspect;
import org.renvaza.aspect.FeedAspect;
import org.renvaza.aspect.IAspectEntry;
import org.renvaza.aspect.IAspectFeed;

public class ForEachEntryAccessor extends StandardAccessorImpl {
	public ForEachEntryAccessor() { declareThreadSafe(); }

	public void onSource(INKFRequestContext context) throws Exception {
		IAspectFeed fa = (IAspectFeed)context.source("arg:feed", IAspectFeed.class);
		String processuri = context.getThisRequest().getArgumentValue("processuri");
		SyndFeed feed = fa.getFeed();
		List entries = feed.getEntries();

		// Replace mode is chosen only when the activeType argument is exactly feedForEachReplace.
		boolean replaceMode = context.getThisRequest().getArgumentValue("activeType").equals("feedForEachReplace");

		// loop through all entries
		for (int i=0; i<entries.size(); i++) {
			SyndEntry e= (SyndEntry)entries.get(i);
			// apply request to each
			INKFRequest req = context.createRequest(processuri);
			req.addArgumentByValue("entry", new EntryAspect(e));

			if (replaceMode) {
				// replace mode
				req.setRepresentationClass(IAspectEntry.class);
				IAspectEntry response = (IAspectEntry)context.issueRequest(req);
				// save changes
				entries.set(i, response.getEntry());
			} else {
				throw new NKFException("Not Yet Implemented");
			}
		} // end for
		fa = new FeedAspect(feed);
		context.createResponseFrom(fa);
	}
}
