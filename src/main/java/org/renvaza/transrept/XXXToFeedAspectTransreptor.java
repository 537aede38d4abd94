/*
 * Parses a binary stream of feed XML with ROME into a FeedAspect. onTransrept reads the primary
 * source as a readable binary stream and builds a wire feed from it. It converts that feed to a
 * SyndFeedImpl and wraps it as the response.
 */
package org.renvaza.transrept;

import com.sun.syndication.feed.synd.SyndFeedImpl;
import com.sun.syndication.io.WireFeedInput;
import com.sun.syndication.io.XmlReader;

import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.layer0.representation.IReadableBinaryStreamRepresentation;
import org.netkernel.module.standard.endpoint.StandardTransreptorImpl;
import org.renvaza.aspect.FeedAspect;
import org.renvaza.aspect.IAspectFeed;

public class XXXToFeedAspectTransreptor extends StandardTransreptorImpl
	{

	public XXXToFeedAspectTransreptor()
	{
		super();

		//Get thread safety by declaring it here
		declareThreadSafe();

		//Declare that we provide a IAspectFeed representation.
		declareToRepresentation(IAspectFeed.class);
	}

	public void onTransrept(INKFRequestContext context) throws Exception
		{

		//Some inputstream(something that can be turned into a text stream)
		IReadableBinaryStreamRepresentation stream = (IReadableBinaryStreamRepresentation)context.sourcePrimary(IReadableBinaryStreamRepresentation.class);

		//Parse the stream into a wire feed and wrap it as a SyndFeed
		WireFeedInput feedInput = new WireFeedInput();
		// XmlReader decodes the bytes by the BOM or the XML encoding declaration, UTF-8 when
		// neither is given, and is closed with its stream. WireFeedInput.build throws if the text
		// is not a feed format it supports.
		SyndFeedImpl syndFeed;
		try (XmlReader reader = new XmlReader(stream.getInputStream())) {
			syndFeed = new SyndFeedImpl(
									feedInput.build(
										reader
										)
									);
		}

		FeedAspect feedAspect = new FeedAspect(syndFeed);
		
		context.createResponseFrom(feedAspect);
		}

	}
