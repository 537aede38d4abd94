/*
 * Serializes a feed aspect to feed XML text with ROME and hands it back as whatever representation
 * the request asked for. onTransrept takes the IAspectFeed from the primary source and turns its
 * SyndFeed back into a wire feed. It writes that feed out as a string, then either returns the
 * string as is or asks NetKernel to transrept it further, and marks the response as XML.
 */
package org.renvaza.transrept;

import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.WireFeedOutput;

import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.layer0.nkf.INKFResponse;
import org.netkernel.layer0.representation.IReadableBinaryStreamRepresentation;
import org.netkernel.module.standard.endpoint.StandardTransreptorImpl;
import org.renvaza.aspect.IAspectFeed;

/**
 * Only a source representation is declared, so the target class is not fixed here but read from
 * each request inside onTransrept.
 */
public class FeedAspectToXXXTransreptor extends StandardTransreptorImpl
	{

	public FeedAspectToXXXTransreptor()
	{	
		super();
		//Get thread safety by declaring it here
		declareThreadSafe();

		//We want an IAspectFeed instance
		declareFromRepresentation(IAspectFeed.class);
	}

	public void onTransrept(INKFRequestContext context) throws Exception
		{	
		//Get the IAspectFeed instance from the primary source.
		IAspectFeed feedAspect = (IAspectFeed)context.sourcePrimary(IAspectFeed.class);

		//Get the feed using the experts-only method.
		SyndFeed feed = feedAspect.getFeedExpertsOnly();

		//Get the representation class from the current request
		Class targetClass = context.getThisRequest().getRepresentationClass();

		//Describe how to serialize the XML feed
		WireFeedOutput feedOutput = new WireFeedOutput();

		//Now serialize out the XML feed as a string
		String feedString = feedOutput.outputString(feed.createWireFeed());

		//Assign the string representation to a generic Java object
		Object result = feedString;

		//If the target representation is expected to be a binary stream
		//then don't do any transreption, just send out the string.
		if(!targetClass.equals(IReadableBinaryStreamRepresentation.class))
			{	
			//NKF will now transrept our string representation to the target requested
			//representation
			result = context.transrept(result,targetClass);
			}
		INKFResponse response = context.createResponseFrom(result);
		// The mime type is set after any further transreption, so the response is labelled
		// text/xml whichever target class was requested.
		response.setMimeType("text/xml");
		}

	}
