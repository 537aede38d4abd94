/*
 * Turns a URL aspect into a DOMXDA that wraps a small XML document with one url element.
 * onTransrept reads the URL from the primary source and builds the element text from protocol,
 * host, port and file. It parses that text with XMLUtils and wraps the Document in a DOMXDA for
 * the response.
 */
package org.renvaza.transrept;

import java.io.StringReader;
import java.net.URL;

import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.module.standard.endpoint.StandardTransreptorImpl;
import org.netkernel.xml.util.XMLUtils;
import org.netkernel.xml.xda.DOMXDA;
import org.renvaza.aspect.IAspectURL;
import org.w3c.dom.Document;

public class URLAspectToXDATransreptor extends StandardTransreptorImpl
	{

	public URLAspectToXDATransreptor()
	{
		super();

		//Get thread safety by declaring it here
		declareThreadSafe();

		//Requires IAspectURL object
		declareFromRepresentation(IAspectURL.class);

		//Declare that we output a XDA
		declareToRepresentation(DOMXDA.class);
	}

	/**
	 * Only the file part is escaped, so an ampersand in a query still parses. For example protocol
	 * http, host h, port 8080 and file /p?a=1&b=2 give <url>http://h:8080/p?a=1&amp;b=2</url>; a URL
	 * with no port gives none.
	 */
	public void onTransrept(INKFRequestContext context) throws Exception
		{

		//Get the IAspectURL instance from the primary source.
		IAspectURL urlAspect = (IAspectURL)context.sourcePrimary(IAspectURL.class);

		//Get the URL held by the aspect.
		URL url = urlAspect.getURL();

		//Turn it back into some XML, escaping markup characters of the query.
		//getFile() already includes the path.
		String urlString = "<url>"
							+ url.getProtocol() + "://"
							+ url.getHost()
							+ (url.getPort() == -1 ? "" : ":" + url.getPort())
							+ url.getFile().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
							+ "</url>";

		//Create a DOM document from some XML
		Document doc = XMLUtils.parse(new StringReader(urlString));
		DOMXDA domDoc = new DOMXDA(doc);

		//Set our response representation to the document
		context.createResponseFrom(domDoc);
		}

	}
