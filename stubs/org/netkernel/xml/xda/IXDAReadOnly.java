/* Stand-in for the NetKernel API, not NetKernel itself: only the members this module calls. */
package org.netkernel.xml.xda;

import javax.xml.xpath.XPathExpressionException;

public interface IXDAReadOnly {
	/** The text of the node that aXPath selects, trimmed if aTrim; fails if it selects none. */
	public String getText(String aXPath, boolean aTrim) throws XPathExpressionException;
	public IXDAReadOnlyIterator readOnlyIterator(String aXPath) throws XPathExpressionException;
}
