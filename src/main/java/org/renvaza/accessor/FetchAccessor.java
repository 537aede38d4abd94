/*
 * Fetches each URL listed under /feeds/url in the arg:feeds XML document through active:httpGet
 * and merges the results into one feed. The first fetched feed, taken with getFeed, is the base.
 * The entries of each later feed are appended to the base's entry list in document order, and the
 * base is returned wrapped in a new FeedAspect.
 */
package org.renvaza.accessor;

import com.sun.syndication.feed.synd.SyndFeed;

import java.util.Iterator;
import java.util.List;

import org.netkernel.layer0.nkf.INKFRequest;
import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.module.standard.endpoint.StandardAccessorImpl;
import org.netkernel.xml.xda.IXDAReadOnly;
import org.netkernel.xml.xda.IXDAReadOnlyIterator;
import org.renvaza.aspect.FeedAspect;
import org.renvaza.aspect.IAspectFeed;

public class FetchAccessor extends StandardAccessorImpl {
	public FetchAccessor() { declareThreadSafe(); }

	public void onSource(INKFRequestContext context) throws Exception {
		SyndFeed feed = null; 
		SyndFeed feedMain = null;
		List mainFeedList = null;
		IAspectFeed feedAspect = null;
		IAspectFeed feedMainAspect = null;
		// Stays true until the first URL is handled, and so decides which fetched feed becomes the
		// base that later entries are appended to.
		boolean firstFeed = true;

		IXDAReadOnly roDoc = (IXDAReadOnly)context.source("arg:feeds", IXDAReadOnly.class);
		IXDAReadOnlyIterator iter = roDoc.readOnlyIterator("/feeds/url");
		String url = null;
		while (iter.hasNext()) {
			iter.next();
			url = iter.getText(".", true);
			INKFRequest request = context.createRequest("active:httpGet");
			request.addArgument("url", url);
			// Asks for the response as an IAspectFeed, so getFeed or getFeedExpertsOnly can be
			// called on the result.
			request.setRepresentationClass(IAspectFeed.class);
			feedAspect = (IAspectFeed)context.issueRequest(request);

			if (firstFeed) {
				feedMain = feedAspect.getFeed();
				mainFeedList = feedMain.getEntries();
				firstFeed = false;
			} else {
				// get feed
				feed = feedAspect.getFeedExpertsOnly();
				// concat
				Iterator it = feed.getEntries().iterator();
				while(it.hasNext()) {
					Object e = it.next();
					mainFeedList.add(e);
				}
			}
		}
		IAspectFeed fa = new FeedAspect(feedMain);
		context.createResponseFrom(fa);
	}
}
