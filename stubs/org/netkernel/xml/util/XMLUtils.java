/* Stand-in for the NetKernel API, not NetKernel itself: only the members this module calls. */
package org.netkernel.xml.util;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLUtils {
	public static Document parse(Reader aReader) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(aReader));
	}
}
