/* Stand-in for the NetKernel API, not NetKernel itself: only the members this module calls. */
package org.netkernel.layer0.representation;

import java.io.IOException;
import java.io.InputStream;

public interface IReadableBinaryStreamRepresentation {
	public InputStream getInputStream() throws IOException;
}
