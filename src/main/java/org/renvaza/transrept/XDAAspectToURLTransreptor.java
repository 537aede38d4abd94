/*
 * Reads the text of the /url element from a read-only XDA document, parses it as a java.net.URL
 * and returns it wrapped in a URLAspect.
 */
package org.renvaza.transrept;

import java.net.URL;

import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.module.standard.endpoint.StandardTransreptorImpl;
import org.netkernel.xml.xda.IXDAReadOnly;
import org.renvaza.aspect.IAspectURL;
import org.renvaza.aspect.URLAspect;

public class XDAAspectToURLTransreptor extends StandardTransreptorImpl
	{

	public XDAAspectToURLTransreptor()
	{
		super();

		//Get thread safety by declaring it here
		declareThreadSafe();

		//Declare that we provide an IAspectURL representation.
		declareToRepresentation(IAspectURL.class);
	}

	public void onTransrept(INKFRequestContext context) throws Exception
		{

		//Get the IXDAReadOnly instance from the primary source.
		IXDAReadOnly xdaDoc = (IXDAReadOnly)context.sourcePrimary(IXDAReadOnly.class);

		//Now we can decide how to navigate our XML document XDA object
		String urlString = xdaDoc.getText("/url",true);
		
		// The text must start with a protocol that the URL class recognises. Otherwise this throws
		// MalformedURLException and the transreption fails.
		URL url = new URL(urlString);

		URLAspect urlAspect = new URLAspect(url);
		
		context.createResponseFrom(urlAspect);
		}

	}
