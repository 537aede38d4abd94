/* Stand-in for the NetKernel API, not NetKernel itself: only the members this module calls. */
package org.netkernel.layer0.nkf;

public interface INKFRequestContext {
	public Object source(String aIdentifier, Class aClass) throws Exception;
	public Object sourcePrimary(Class aClass) throws Exception;
	public INKFRequest getThisRequest();
	public INKFRequest createRequest(String aIdentifier);
	public Object issueRequest(INKFRequest aRequest) throws Exception;
	public Object transrept(Object aRepresentation, Class aClass) throws Exception;
	public INKFResponse createResponseFrom(Object aRepresentation);
}
