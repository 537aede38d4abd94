/*
 * Sorts a feed's entries by one or more keys named in an operator document. Each child element of
 * /sort, such as <rdate/> or <title/>, is upper-cased and looked up in mMap to get a Mode. The
 * modes are added to one EntryComparator in document order, so earlier keys take priority and
 * later ones only break ties. The sorted feed is returned in a new FeedAspect.
 */
package org.renvaza.accessor;

import com.sun.syndication.feed.synd.SyndCategory;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.layer0.nkf.NKFException;
import org.netkernel.module.standard.endpoint.StandardAccessorImpl;
import org.netkernel.xml.xda.IXDAReadOnly;
import org.netkernel.xml.xda.IXDAReadOnlyIterator;
import org.renvaza.aspect.FeedAspect;
import org.renvaza.aspect.IAspectFeed;

public class SortAccessor extends StandardAccessorImpl {
	private static final int MODE_DATE = 1;
	private static final int MODE_AUTHOR = 2;
	private static final int MODE_TITLE = 3;
	private static final int MODE_DESCRIPTION = 4;
	private static final int MODE_UPDATE = 5;
	private static final int MODE_CATEGORY = 6;


	/**
	 * Maps each sort keyword to its Mode; an R prefix gives the same field in reversed order, so
	 * RTITLE is MODE_TITLE reversed.
	 */
	private static Map mMap = new HashMap(3);


	public SortAccessor() {
		mMap.put("DATE", new Mode(MODE_DATE));
		mMap.put("RDATE", new Mode(MODE_DATE, true));
		mMap.put("AUTHOR", new Mode(MODE_AUTHOR));
		mMap.put("RAUTHOR", new Mode(MODE_AUTHOR, true));
		mMap.put("TITLE", new Mode(MODE_TITLE));
		mMap.put("RTITLE", new Mode(MODE_TITLE, true));
		mMap.put("DESCRIPTION", new Mode(MODE_DESCRIPTION));
		mMap.put("RDESCRIPTION", new Mode(MODE_DESCRIPTION, true));
		mMap.put("UPDATE", new Mode(MODE_UPDATE));
		mMap.put("RUPDATE", new Mode(MODE_UPDATE, true));
		mMap.put("CATEGORY", new Mode(MODE_CATEGORY));
		mMap.put("RCATEGORY", new Mode(MODE_CATEGORY, true));
		declareThreadSafe();
	}

	public void onSource(INKFRequestContext context) throws Exception {
		IAspectFeed fa = (IAspectFeed)context.source("arg:feed", IAspectFeed.class);
        IXDAReadOnly x = (IXDAReadOnly)context.source("arg:operator", IXDAReadOnly.class);
        IXDAReadOnlyIterator it = x.readOnlyIterator("/sort/*");
        final EntryComparator c = new EntryComparator();

		while (it.hasNext()) {
			it.next();
			// The lookup uses the element name upper-cased, so <date/> and <DATE/> both pick the
			// DATE mode.
			String item = it.eval("name()").toUpperCase();
			Mode m = (Mode)mMap.get(item);
			if (m == null) {
				throw new NKFException("Unsupported sort mode: " + item);
			}
			c.addMode(m);
		}

		SyndFeed feed = fa.getFeed();
		List entries = feed.getEntries();
		// Sorting happens in place on the list returned by getEntries, so the feed object itself
		// ends up reordered.
		Collections.sort(entries, c);

		fa = new FeedAspect(feed);
		context.createResponseFrom(fa);
	}

	/**
	 * With no modes added, every pair compares as 0, and because Collections.sort is stable the
	 * entry order is left unchanged.
	 */
	class EntryComparator implements Comparator {
		private ArrayList mModes = new ArrayList(4);

		public int compare (Object obj, Object obj1){
			SyndEntry e1 = (SyndEntry)obj;
			SyndEntry e2 = (SyndEntry)obj1;
			Iterator it = mModes.iterator();
			int result = 0;
			// A missing value, such as an entry with no date or author, sorts before a present one.
			try {
				while(it.hasNext()) {
					Mode mode = (Mode)it.next();
					switch (mode.intValue()) {
					case MODE_DATE:
						result = compareValues(e1.getPublishedDate(), e2.getPublishedDate());
						break;
					case MODE_AUTHOR:
						result = compareValues(e1.getAuthor(), e2.getAuthor());
						break;
					case MODE_TITLE:
						result = compareValues(e1.getTitle(), e2.getTitle());
						break;
					case MODE_DESCRIPTION:
						result = compareValues(e1.getDescription() == null ? null : e1.getDescription().getValue(),
								e2.getDescription() == null ? null : e2.getDescription().getValue());
						break;
					case MODE_UPDATE:
						result = compareValues(e1.getUpdatedDate(), e2.getUpdatedDate());
						break;
					// Category names are compared pair by pair in list order and the first
					// differing pair decides. If one list runs out first with all pairs equal, the
					// result stays 0.
					case MODE_CATEGORY:
						Iterator e1it = e1.getCategories().iterator();
						Iterator e2it = e2.getCategories().iterator();
						while (e1it.hasNext() && e2it.hasNext()) {
							SyndCategory c1 = (SyndCategory)e1it.next();
							SyndCategory c2 = (SyndCategory)e2it.next();
							result = compareValues(c1.getName(), c2.getName());
							if (result != 0) {break;}
						}
						break;
					}
					if (mode.isReversed())
					{
						// Negating after the compare also flips the rule for missing values, so
						// under RDATE an entry with no date sorts after dated ones.
						result = -result;
					}
					if (result != 0) {break;} // on a tie, fall through to the next sort mode
				}
			} catch (Exception e) { }
			return result;
		}

		private int compareValues(Comparable v1, Comparable v2) {
			if (v1 == null || v2 == null) {
				// Worked case: v1 null and v2 present gives 0 - 1 = -1; both null gives 0 - 0 = 0,
				// so two missing values tie.
				return (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
			}
			return v1.compareTo(v2);
		}

		public void addMode(Mode mode) {
			mModes.add(mode);
		}

	}


	/**
	 * Pairs a MODE_ constant with a reverse flag; the comparator switches on intValue and negates
	 * its result when isReversed is true.
	 */
	class Mode {
		int mMode;
		boolean mReverse = false;

		public Mode(int aMode) {
			this(aMode, false);
		}

		public Mode(int aMode, boolean aReverse) {
			mMode = aMode;
			mReverse = aReverse;
		}

		public int intValue() {
			return mMode;
		}

		public boolean isReversed() {
			return mReverse;
		}
	}

}
