/* Stand-in for the NetKernel API, not NetKernel itself: only the members this module calls. */
package org.netkernel.module.standard.endpoint;

import org.netkernel.layer0.nkf.INKFRequestContext;

public abstract class StandardTransreptorImpl {
	private Class mFrom;
	private Class mTo;

	protected void declareThreadSafe() { }

	protected void declareFromRepresentation(Class aClass) {
		mFrom = aClass;
	}

	protected void declareToRepresentation(Class aClass) {
		mTo = aClass;
	}

	/** Used by the stand-in kernel: whether this transreptor turns aRepresentation into aClass. */
	public boolean fits(Object aRepresentation, Class aClass) {
		return (mTo == null || aClass.isAssignableFrom(mTo)) && (mFrom == null || mFrom.isInstance(aRepresentation));
	}

	public abstract void onTransrept(INKFRequestContext context) throws Exception;
}
