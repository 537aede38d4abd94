/*
 * Runs the module's feed endpoints and transreptors through a Kernel that loads module.xml. The
 * feeds are RSS written to temporary files or served by a local HTTP server. Each endpoint test
 * builds an active: identifier whose arguments are file or HTTP URIs, requests it as a String, and
 * compares the titles pulled out by regex. The conversion tests transrept a value to an aspect or
 * to XML and inspect the result. Accessors registered by hand supply a shared feed or a per-entry
 * process to the endpoints under test.
 */
package org.renvaza;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.sun.syndication.feed.synd.SyndEntry;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.layer0.nkf.NKFException;
import org.netkernel.layer0.representation.IReadableBinaryStreamRepresentation;
import org.netkernel.module.standard.endpoint.StandardAccessorImpl;
import org.netkernel.stub.Kernel;
import org.netkernel.xml.xda.IXDAReadOnly;
import org.renvaza.aspect.EntryAspect;
import org.renvaza.aspect.IAspectEntry;
import org.renvaza.aspect.IAspectFeed;
import org.renvaza.aspect.IAspectNumber;
import org.renvaza.aspect.IAspectURL;
import org.renvaza.aspect.NumberAspect;
import org.renvaza.aspect.URLAspect;
import org.w3c.dom.Document;

/**
 * Each endpoint issued through the stand-in kernel with the module's own module.xml loaded.
 */
public class FeedModuleTest {
	/**
	 * JUnit 4 creates a new instance for each test method, so each test gets its own kernel and
	 * accessors registered in one test never reach another.
	 */
	private Kernel mKernel;

	public FeedModuleTest() throws Exception {
		mKernel = new Kernel();
	}

	/** RSS 2.0 text; each item is "title|day of June 2026", or a title alone for no date. */
	private static String rss(String aTitle, String... aItems) {
		// Titles go in unescaped, so they must not contain XML markup.
		StringBuilder s = new StringBuilder("<rss version=\"2.0\"><channel><title>" + aTitle
			+ "</title><link>http://example.org/</link><description>d</description>");
		for (String item : aItems) {
			String[] p = item.split("\\|");
			// For example, "a1|01" gives an item titled a1 with pubDate "01 Jun 2026 10:00:00
			// GMT", while "undated" splits into one part and gets no pubDate.
			s.append("<item><title>" + p[0] + "</title>" + (p.length > 1 ? "<pubDate>" + p[1] + " Jun 2026 10:00:00 GMT</pubDate>" : "") + "</item>");
		}
		return s.append("</channel></rss>").toString();
	}

	private static String file(String aText) throws Exception {
		Path p = Files.createTempFile("feed", ".xml");
		p.toFile().deleteOnExit();
		// The file: URI of the temporary file is returned so it can be used as an argument value
		// in an identifier.
		return Files.writeString(p, aText).toUri().toString();
	}

	/** The titles in the feed XML that the request returns, the feed's own first. */
	private List<String> titles(String aIdentifier) throws Exception {
		// The match is non-greedy, so adjacent title elements are taken one by one in document
		// order, with the channel title before the item titles.
		Matcher m = Pattern.compile("<title>(.*?)</title>").matcher((String)mKernel.request(aIdentifier, String.class));
		List<String> titles = new ArrayList<String>();
		while (m.find()) {
			titles.add(m.group(1));
		}
		return titles;
	}

	@Test
	public void fetchMergesFeedsServedOverHttp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the base URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// Path /a serves feed A with two items, and any other path serves feed B with one.
			byte[] b = (x.getRequestURI().getPath().equals("/a") ? rss("A", "a1|01", "a2|02") : rss("B", "b1|03")).getBytes(UTF_8);
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			String feeds = file("<feeds><url>" + base + "/b</url><url>" + base + "/a</url></feeds>");
			// The list names /b before /a, and b1 (dated 03) comes before a1 (dated 01). So the
			// expected order checks that the first listed feed's title is kept and entries follow
			// list order, not date order.
			assertEquals(Arrays.asList("B", "b1", "a1", "a2"), titles("active:feedFetch+feeds@" + feeds));
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void unionAppendsInArgumentOrder() throws Exception {
		String id = "active:feedUnion+feed@" + file(rss("A", "a1|01")) + "+feed@" + file(rss("B", "b1|02", "b2|03"))
			+ "+feed@" + file(rss("C", "c1|04"));
		// All three arguments share the name feed. The expected A, a1, b1, b2, c1 shows that only
		// the first feed's title is kept and entries are appended in argument order.
		assertEquals(Arrays.asList("A", "a1", "b1", "b2", "c1"), titles(id));
		// a first feed that its endpoint hands out each time is left as it was
		IAspectFeed shared = (IAspectFeed)mKernel.transrept(rss("S", "s1|01"), IAspectFeed.class);
		mKernel.register("active:shared", new StandardAccessorImpl() {
			public void onSource(INKFRequestContext context) {
				context.createResponseFrom(shared);
			}
		});
		id = "active:feedUnion+feed@active:shared+feed@" + file(rss("B", "b1|02"));
		// Requesting the union twice and getting equal titles, while the held feed still has one
		// entry, shows the union does not append into the first feed's own object.
		assertEquals(titles(id), titles(id));
		assertEquals(1, shared.getFeedExpertsOnly().getEntries().size());
	}

	/** rdate reverses only the date; entries of the same date fall through to title, ascending. */
	@Test
	public void sortByReversedDateThenTitle() throws Exception {
		String id = "active:feedSort+feed@" + file(rss("F", "a|01", "c|02", "b|02"))
			+ "+operator@" + file("<sort><rdate/><title/></sort>");
		// The dates are a=01, c=02, b=02. rdate puts the two 02 entries first, and title breaks
		// their tie as b then c, so a comes last.
		assertEquals(Arrays.asList("F", "b", "c", "a"), titles(id));
		// an entry with no date sorts before the dated ones
		id = "active:feedSort+feed@" + file(rss("F", "new|02", "undated", "old|01")) + "+operator@" + file("<sort><date/></sort>");
		assertEquals(Arrays.asList("F", "undated", "old", "new"), titles(id));
	}

	@Test(expected = NKFException.class)
	public void sortRejectsUnknownKey() throws Exception {
		// size is not a sort key, so the request is expected to fail with NKFException.
		mKernel.request("active:feedSort+feed@" + file(rss("F", "a|01")) + "+operator@" + file("<sort><size/></sort>"), String.class);
	}

	@Test
	public void truncateKeepsFirstEntries() throws Exception {
		String feed = file(rss("F", "a|01", "b|02", "c|03"));
		// A limit of 2 keeps a and b, plus the channel title.
		assertEquals(Arrays.asList("F", "a", "b"), titles("active:feedTruncate+feed@" + feed + "+operator@" + file("<number>2</number>")));
		// a limit beyond the feed's size keeps it whole
		assertEquals(4, titles("active:feedTruncate+feed@" + feed + "+operator@" + file("<number>9</number>")).size());
	}

	@Test
	public void forEachReplaceUsesProcessEndpoint() throws Exception {
		mKernel.register("active:upper", new StandardAccessorImpl() {
			public void onSource(INKFRequestContext context) throws Exception {
				// getEntry returns a clone, so uppercasing the title leaves the entry passed in
				// unchanged.
				SyndEntry e = ((IAspectEntry)context.source("arg:entry", IAspectEntry.class)).getEntry();
				e.setTitle(e.getTitle().toUpperCase());
				context.createResponseFrom(new EntryAspect(e));
			}
		});
		String id = "active:feedForEachReplace+feed@" + file(rss("F", "a|01", "b|02")) + "+processuri@active:upper";
		// The result F, A, B shows each entry replaced, in order, by what the process endpoint
		// returned for it.
		assertEquals(Arrays.asList("F", "A", "B"), titles(id));
	}

	@Test
	public void feedXmlToFeedAspect() throws Exception {
		// A String representation goes in directly; if no transreptor takes the String, the kernel
		// turns it into UTF-8 bytes.
		IAspectFeed fa = (IAspectFeed)mKernel.transrept(rss("F", "a|01", "b|02"), IAspectFeed.class);
		assertEquals("F", fa.getFeedExpertsOnly().getTitle());
		assertEquals(2, fa.getFeedExpertsOnly().getEntries().size());
		// the bytes are read in the encoding that the XML declaration names
		byte[] latin1 = ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + rss("Caf\u00e9")).getBytes(ISO_8859_1);
		fa = (IAspectFeed)mKernel.transrept((IReadableBinaryStreamRepresentation)() -> new ByteArrayInputStream(latin1), IAspectFeed.class);
		assertEquals("Caf\u00e9", fa.getFeedExpertsOnly().getTitle());
	}

	@Test
	public void feedAspectToFeedXml() throws Exception {
		IAspectFeed fa = (IAspectFeed)mKernel.transrept(rss("F", "a|01"), IAspectFeed.class);
		String xml = (String)mKernel.transrept(fa, String.class);
		// Only the rss root and the single item's title are checked.
		assertTrue(xml.contains("<rss") && xml.contains("<title>a</title>"));
	}

	@Test
	public void numberXmlRoundTrip() throws Exception {
		assertEquals(Integer.valueOf(42), ((IAspectNumber)mKernel.transrept("<number>42</number>", IAspectNumber.class)).getNumber());
		Document doc = (Document)mKernel.transrept(new NumberAspect(42), Document.class);
		assertEquals("number", doc.getDocumentElement().getTagName());
		// The reverse direction must give a root element named number whose text is the decimal
		// value.
		assertEquals("42", doc.getDocumentElement().getTextContent());
	}

	@Test(expected = NumberFormatException.class)
	public void numberXmlRejectsText() throws Exception {
		// Non-numeric text is expected to raise NumberFormatException itself, not an NKFException
		// wrapping it.
		mKernel.transrept("<number>4x</number>", IAspectNumber.class);
	}

	@Test
	public void urlXmlRoundTrip() throws Exception {
		assertEquals("http://h:8080/p", ((IAspectURL)mKernel.transrept("<url>http://h:8080/p</url>", IAspectURL.class)).getURL().toString());
		IXDAReadOnly xda = (IXDAReadOnly)mKernel.transrept(new URLAspect(new URL("http://h:8080/p?a=1&b=2")), IXDAReadOnly.class);
		// The & in the query must come back as plain text after the XML round trip.
		assertEquals("http://h:8080/p?a=1&b=2", xda.getText("/url", true));
		// a URL with no port reads back as it was
		xda = (IXDAReadOnly)mKernel.transrept(new URLAspect(new URL("http://h/p")), IXDAReadOnly.class);
		// Reading back a URL with no port must not add a port, so the text matches the original.
		assertEquals("http://h/p", ((IAspectURL)mKernel.transrept(xda, IAspectURL.class)).getURL().toString());
	}
}
