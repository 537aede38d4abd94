/* Stand-in for the NetKernel API, not NetKernel itself: only the members this module calls. */
package org.netkernel.module.standard.endpoint;

import org.netkernel.layer0.nkf.INKFRequestContext;

public abstract class StandardAccessorImpl {
	protected void declareThreadSafe() { }

	public abstract void onSource(INKFRequestContext context) throws Exception;
}
