/* Stand-in for the NetKernel API, not NetKernel itself: only the members this module calls. */
package org.netkernel.xml.xda;

import javax.xml.xpath.XPathExpressionException;

/** Walks the nodes an XPath selected; after next(), paths are relative to the current node. */
public interface IXDAReadOnlyIterator extends IXDAReadOnly {
	public boolean hasNext();
	public void next();
	public String eval(String aXPath) throws XPathExpressionException;
}
