/*
 * Stand-in for the NetKernel host, not NetKernel itself. It loads each module.xml on the classpath
 * and creates the accessors and transreptors it names, resolves active:type+name@value requests
 * (values URL-decoded) and their arg:NAME arguments, serves active:httpGet and other URLs through
 * java.net, and transrepts a representation to the class a request asks for. Its main issues one
 * request and prints the result, as the HTTP transport would send it.
 */
package org.netkernel.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.netkernel.layer0.nkf.INKFRequest;
import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.layer0.nkf.INKFResponse;
import org.netkernel.layer0.nkf.NKFException;
import org.netkernel.layer0.representation.IReadableBinaryStreamRepresentation;
import org.netkernel.module.standard.endpoint.StandardAccessorImpl;
import org.netkernel.module.standard.endpoint.StandardTransreptorImpl;
import org.netkernel.xml.util.XMLUtils;
import org.netkernel.xml.xda.DOMXDA;
import org.netkernel.xml.xda.IXDAReadOnlyIterator;
import org.w3c.dom.Document;

public class Kernel {
	private Map mAccessors = new HashMap();
	private List mTransreptors = new ArrayList();

	public Kernel() throws Exception {
		Enumeration modules = getClass().getClassLoader().getResources("module.xml");
		while (modules.hasMoreElements()) {
			DOMXDA module = new DOMXDA(parse(((URL)modules.nextElement()).openStream()));
			IXDAReadOnlyIterator it = module.readOnlyIterator("/module/rootspace/accessor");
			while (it.hasNext()) {
				it.next();
				register(it.getText("grammar/active/identifier", true), (StandardAccessorImpl)create(it.getText("class", true)));
			}
			it = module.readOnlyIterator("/module/rootspace/transreptor/class");
			while (it.hasNext()) {
				it.next();
				mTransreptors.add(create(it.getText(".", true)));
			}
		}
	}

	private static Object create(String aClassName) throws Exception {
		return Class.forName(aClassName).getConstructor().newInstance();
	}

	private static Document parse(InputStream aStream) throws Exception {
		try (InputStream in = aStream) {
			// The stream is decoded as UTF-8 whatever encoding its XML declaration names, whereas
			// a JAXP parser given the raw bytes follows the declaration.
			return XMLUtils.parse(new InputStreamReader(in, UTF_8));
		}
	}

	/** Maps an active identifier, such as active:myProcess, to an accessor of the caller's. */
	public void register(String aIdentifier, StandardAccessorImpl aAccessor) {
		mAccessors.put(aIdentifier, aAccessor);
	}

	/** Issues aIdentifier and returns its representation as aClass. */
	public Object request(String aIdentifier, Class aClass) throws Exception {
		Request r = new Request(aIdentifier);
		r.setRepresentationClass(aClass);
		return issue(r);
	}

	private Object issue(Request aRequest) throws Exception {
		Object rep;
		StandardAccessorImpl accessor = (StandardAccessorImpl)mAccessors.get(aRequest.mIdentifier);
		if (accessor != null) {
			Context c = new Context(aRequest, null);
			accessor.onSource(c);
			rep = c.mResponse;
		} else if (aRequest.mIdentifier.equals("active:httpGet")) {
			rep = read(new URL(aRequest.getArgumentValue("url")));
		} else if (aRequest.mIdentifier.startsWith("active:")) {
			throw new NKFException("No endpoint resolves " + aRequest.mIdentifier);
		} else {
			rep = read(new URL(aRequest.mIdentifier));
		}
		return transrept(rep, aRequest.getRepresentationClass());
	}

	private static IReadableBinaryStreamRepresentation read(URL aURL) throws Exception {
		byte[] bytes;
		try (InputStream in = aURL.openStream()) {
			bytes = in.readAllBytes();
		}
		return () -> new ByteArrayInputStream(bytes);
	}

	/**
	 * The first transreptor that fits runs; the host's own conversions (String to binary stream, a
	 * binary stream parsed as XML) stand in for NetKernel's layer0 and XML module.
	 */
	public Object transrept(Object aRepresentation, Class aClass) throws Exception {
		if (aClass == null || aClass.isInstance(aRepresentation)) {
			return aRepresentation;
		}
		for (Object o : mTransreptors) {
			StandardTransreptorImpl t = (StandardTransreptorImpl)o;
			if (t.fits(aRepresentation, aClass)) {
				Request r = new Request("transrept:");
				r.setRepresentationClass(aClass);
				Context c = new Context(r, aRepresentation);
				t.onTransrept(c);
				return transrept(c.mResponse, aClass);
			}
		}
		if (aRepresentation instanceof String) {
			byte[] bytes = ((String)aRepresentation).getBytes(UTF_8);
			return transrept((IReadableBinaryStreamRepresentation)() -> new ByteArrayInputStream(bytes), aClass);
		}
		if (aRepresentation instanceof IReadableBinaryStreamRepresentation && (aClass.isAssignableFrom(DOMXDA.class) || aClass == Document.class)) {
			Document doc = parse(((IReadableBinaryStreamRepresentation)aRepresentation).getInputStream());
			return aClass == Document.class ? doc : new DOMXDA(doc);
		}
		throw new NKFException("No transreptor from " + aRepresentation.getClass().getName() + " to " + aClass.getName());
	}

	private class Context implements INKFRequestContext, INKFResponse {
		private Request mRequest;
		private Object mPrimary;
		private Object mResponse;

		Context(Request aRequest, Object aPrimary) {
			mRequest = aRequest;
			mPrimary = aPrimary;
		}

		public Object source(String aIdentifier, Class aClass) throws Exception {
			if (aIdentifier.startsWith("arg:")) {
				String name = aIdentifier.substring(4);
				if (mRequest.mByValue.containsKey(name)) {
					return transrept(mRequest.mByValue.get(name), aClass);
				}
				aIdentifier = mRequest.getArgumentValue(name);
				if (aIdentifier == null) {
					throw new NKFException("No argument " + name + " in " + mRequest.mIdentifier);
				}
			}
			return request(aIdentifier, aClass);
		}

		public Object sourcePrimary(Class aClass) throws Exception {
			return transrept(mPrimary, aClass);
		}

		public INKFRequest getThisRequest() {
			return mRequest;
		}

		public INKFRequest createRequest(String aIdentifier) {
			return new Request(aIdentifier);
		}

		public Object issueRequest(INKFRequest aRequest) throws Exception {
			return issue((Request)aRequest);
		}

		public Object transrept(Object aRepresentation, Class aClass) throws Exception {
			return Kernel.this.transrept(aRepresentation, aClass);
		}

		public INKFResponse createResponseFrom(Object aRepresentation) {
			mResponse = aRepresentation;
			return this;
		}

		/**
		 * This stub drops the MIME type, whereas a NetKernel response keeps it for the transport
		 * to send.
		 */
		public void setMimeType(String aMimeType) { }
	}

	private static class Request implements INKFRequest {
		private String mIdentifier;
		private List mNames = new ArrayList();
		private List mValues = new ArrayList();
		private Map mByValue = new HashMap();
		private Class mClass;

		/** active:type+name@value+... gives argument activeType=type, then each name@value. */
		Request(String aIdentifier) {
			mIdentifier = aIdentifier;
			if (aIdentifier.startsWith("active:")) {
				String[] parts = aIdentifier.split("\\+");
				mIdentifier = parts[0];
				addArgument("activeType", parts[0].substring(7));
				for (int i = 1; i < parts.length; i++) {
					int at = parts[i].indexOf('@');
					addArgument(parts[i].substring(0, at), URLDecoder.decode(parts[i].substring(at + 1), UTF_8));
				}
			}
		}

		public int getArgumentCount() {
			return mNames.size();
		}

		public String getArgumentName(int aIndex) {
			return (String)mNames.get(aIndex);
		}

		public String getArgumentValue(int aIndex) {
			return (String)mValues.get(aIndex);
		}

		public String getArgumentValue(String aName) {
			int i = mNames.indexOf(aName);
			return i < 0 ? null : (String)mValues.get(i);
		}

		public void addArgument(String aName, String aIdentifier) {
			mNames.add(aName);
			mValues.add(aIdentifier);
		}

		public void addArgumentByValue(String aName, Object aValue) {
			mByValue.put(aName, aValue);
		}

		public Class getRepresentationClass() {
			return mClass;
		}

		public void setRepresentationClass(Class aClass) {
			mClass = aClass;
		}
	}

	public static void main(String[] args) {
		try {
			Object rep = new Kernel().request(args[0], IReadableBinaryStreamRepresentation.class);
			((IReadableBinaryStreamRepresentation)rep).getInputStream().transferTo(System.out);
			System.out.flush();
		} catch (Exception e) {
			System.err.println("Request failed: " + e);
			System.exit(1);
		}
	}
}
