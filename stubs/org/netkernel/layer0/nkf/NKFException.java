/* Stand-in for the NetKernel API, not NetKernel itself: only the members this module calls. */
package org.netkernel.layer0.nkf;

public class NKFException extends Exception {
	public NKFException(String aMessage) {
		super(aMessage);
	}
}
