/* Stand-in for the NetKernel API, not NetKernel itself: only the members this module calls. */
package org.netkernel.xml.xda;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMXDA implements IXDAReadOnly {
	protected Node mNode;

	public DOMXDA(Node aNode) {
		mNode = aNode;
	}

	public String getText(String aXPath, boolean aTrim) throws XPathExpressionException {
		Node n = (Node)XPathFactory.newInstance().newXPath().evaluate(aXPath, mNode, XPathConstants.NODE);
		if (n == null) {
			throw new XPathExpressionException("No node at " + aXPath);
		}
		return aTrim ? n.getTextContent().trim() : n.getTextContent();
	}

	public String eval(String aXPath) throws XPathExpressionException {
		return XPathFactory.newInstance().newXPath().evaluate(aXPath, mNode);
	}

	public IXDAReadOnlyIterator readOnlyIterator(String aXPath) throws XPathExpressionException {
		final NodeList nodes = (NodeList)XPathFactory.newInstance().newXPath().evaluate(aXPath, mNode, XPathConstants.NODESET);
		class Iterator extends DOMXDA implements IXDAReadOnlyIterator {
			int mIndex = -1;

			Iterator() {
				super(null);
			}

			public boolean hasNext() {
				return mIndex + 1 < nodes.getLength();
			}

			public void next() {
				mNode = nodes.item(++mIndex);
			}
		}
		return new Iterator();
	}
}
