/*
 * Turns a number aspect into an XML DOM document holding a single number element. onTransrept
 * reads the Integer from the primary source as an IAspectNumber, wraps its decimal text in a
 * number element, parses that with XMLUtils and returns the Document as the response.
 */
package org.renvaza.transrept;

import java.io.StringReader;

import org.netkernel.layer0.nkf.INKFRequestContext;
import org.netkernel.module.standard.endpoint.StandardTransreptorImpl;
import org.netkernel.xml.util.XMLUtils;
import org.renvaza.aspect.IAspectNumber;
import org.renvaza.aspect.NumberAspect;
import org.w3c.dom.Document;

public class NumberAspectToXDATransreptor extends StandardTransreptorImpl
	{

	public NumberAspectToXDATransreptor()
	{
		super();

		//Get thread safety by declaring it here
		declareThreadSafe();

		//Declare that the output of this transreptor is a DOM document.
		declareToRepresentation(Document.class);

		//Requires NumberAspect object
		declareFromRepresentation(NumberAspect.class);
	}

	public void onTransrept(INKFRequestContext context) throws Exception
		{

		//Get the IAspectNumber instance from the primary source.
		IAspectNumber numberAspect = (IAspectNumber)context.sourcePrimary(IAspectNumber.class);

		//Get the number held by the aspect.
		Integer number = numberAspect.getNumber();

		// For example 42 becomes <number>42</number>. Digits and a minus sign need no escaping, so
		// plain concatenation is enough. A null number throws NullPointerException here.
		String numberString = "<number>" + number.toString() + "</number>";

		//Create a DOM document from some XML
		Document doc = XMLUtils.parse(new StringReader(numberString));

		//Set our response representation to the document
		context.createResponseFrom(doc);
		}

	}
