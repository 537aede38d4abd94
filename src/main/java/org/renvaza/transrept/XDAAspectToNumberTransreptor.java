/*
 * Reads the text of the /number element from a read-only XDA document and returns it as a
 * NumberAspect, matching the shape NumberAspectToXDATransreptor produces.
 */
package org.renvaza.transrept;

import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.module.standard.endpoint.StandardTransreptorImpl;
import org.netkernel.xml.xda.IXDAReadOnly;
import org.renvaza.aspect.IAspectNumber;
import org.renvaza.aspect.NumberAspect;

public class XDAAspectToNumberTransreptor extends StandardTransreptorImpl
	{

	public XDAAspectToNumberTransreptor()
	{
		super();

		//Get thread safety by declaring it here
		declareThreadSafe();

		//Declare that we provide an IAspectNumber representation.
		declareToRepresentation(IAspectNumber.class);
	}

	public void onTransrept(INKFRequestContext context) throws Exception
		{

		//Get the IXDAReadOnly instance from the primary source.
		IXDAReadOnly xdaDoc = (IXDAReadOnly)context.sourcePrimary(IXDAReadOnly.class);

		//Now we can decide how to navigate our XML document XDA object
		String numberString = xdaDoc.getText("/number",true);
		
		// Text such as 42 becomes Integer 42. Text that is not a plain decimal int, including text
		// with surrounding whitespace, makes the Integer constructor throw NumberFormatException.
		Integer number = new Integer(numberString);

		NumberAspect numberAspect = new NumberAspect(number);
		
		context.createResponseFrom(numberAspect);
		}

	}
