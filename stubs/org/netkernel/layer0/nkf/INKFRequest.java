/* Stand-in for the NetKernel API, not NetKernel itself: only the members this module calls. */
package org.netkernel.layer0.nkf;

public interface INKFRequest {
	public int getArgumentCount();
	public String getArgumentName(int aIndex);
	public String getArgumentValue(int aIndex);
	public String getArgumentValue(String aName);
	public void addArgument(String aName, String aIdentifier);
	public void addArgumentByValue(String aName, Object aValue);
	public Class getRepresentationClass();
	public void setRepresentationClass(Class aClass);
}
