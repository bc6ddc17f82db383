/*
 * Holds one server reply string and, when it begins with an XML declaration, a DOM parser that is
 * built in the constructor. The first structured getter parses the text once and keeps the
 * document. During that parse it also records the root's SESSION_DATA, META_DATA and
 * PRESENTATION_DATA children in fields. Each getter then builds its own view from those recorded
 * nodes on first use and returns the same object on later calls. toString calls every getter in
 * turn and replaces a BraveDorException with a fixed message.
 */
package com.bravedor.serverPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Wraps one raw server result. XML is parsed only on the first getter call and then cached, and
 * every getter except getResultString throws BraveDorException for a non-XML result.
 */
public class BraveDorServerResult 
{
	/**
	 * Only created for XML results; parse depends on it, and every getter that calls parse first
	 * checks isXMLResult.
	 */
	private DocumentBuilder builder                     = null;
	private org.w3c.dom.Document doc                         = null;
	// we keep local reference to the result string because we do lazy parsing only when
	// required
	private String result                               = null;  
	                                                 
	private boolean isXMLResult                         = true;
	private Node sessionDataNode                        = null;  
	/**
	 * parse fills this in document order, and getPresentationData turns entry i into
	 * presentationData[i].
	 */
	private Vector presentationDataNodes                = new Vector();
	private Node metaDataNode                           = null;
	                                                        
	/**
	 * The extracted views stay null until their getter first runs.
	 */
	private HashMap systemInfo                          = null;
	// metaData is a Key to a Vector and not to a String value
	private HashMap metaData                            = null;  
	private SessionData sessionData                     = null;  
	private PresentationData presentationData[]         = null;

	/**
	 * result must not be null, because substring is called on it. For example, "<?xm" has length
	 * 4, so xmlHead is "<?xm", which does not equal "<?xml", and the result is treated as non-XML.
	 */
	public BraveDorServerResult(String result, boolean isXMLResult,
			DocumentBuilderFactory dbf) throws com.bravedor.serverPlugin.BraveDorException 
	{
		this.result = result;
		this.isXMLResult = isXMLResult;

		// verify the true status of this xml result
		String xmlHead = result.substring(0, Math.min(5, result.length()));

		// The caller's flag can only be cleared here, never set: text not starting with "<?xml",
		// a shorter one included, is treated as non-XML.
		if (!xmlHead.equals("<?xml"))
		{
			this.isXMLResult = false;
		}

		if (this.isXMLResult) 
		{
			try 
			{
				builder = dbf.newDocumentBuilder();
				// never resolve external entities or DTDs
				builder.setEntityResolver(new EntityResolver()
				{
					public InputSource resolveEntity(String publicId, String systemId)
					{
						// Every external entity or DTD reference resolves to empty input, so
						// parsing reads nothing beyond the given string.
						return new InputSource(new StringReader(""));
					}
				});
			} 
			catch (ParserConfigurationException pce) 
			{
				throw new BraveDorException("Cannot create XML parser because: "
						+ pce.getMessage());
			}
		}
	}

	/**
	 * Besides returning the document, this stores the section nodes in fields. Callers only invoke
	 * it while doc is null, so presentationDataNodes is not filled twice.
	 */
	private org.w3c.dom.Document parse(String resultString) throws BraveDorException
		{
		org.w3c.dom.Document doc = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(
				resultString.getBytes());
	
		try 
		{
			doc = builder.parse(bais);
		} 
		catch (SAXException se) 
		{
			throw new BraveDorException("Excpetion occured during parsing: "
					+ se.getMessage());
		} 
		catch (IOException ie) 
		{
			throw new BraveDorException("IO Excpetion occured during parsing: "
					+ ie.getMessage());
		}
	
		Node docElement = doc.getDocumentElement();
		NodeList docElementChildNodes = docElement.getChildNodes();
		// parse and organize the root's child nodes
		for (int i = 0; i < docElementChildNodes.getLength(); i++) 
		{
			Node child = docElementChildNodes.item(i);
			String childName = child.getNodeName();
	
			// If SESSION_DATA or META_DATA repeats, the last one wins, while every
			// PRESENTATION_DATA is kept. All other children, including whitespace text nodes, are
			// ignored.
			if (childName.equals("SESSION_DATA")) 
			{
				this.sessionDataNode = child;
			} 
			else if (childName.equals("PRESENTATION_DATA")) 
			{
				this.presentationDataNodes.add(child);
			} 
			else if (childName.equals("META_DATA")) 
			{
				this.metaDataNode = child;
			}
		}
	
		return doc;
	}

	public boolean isXMLResult() 
	{
		return isXMLResult;
	}

	public String getResultString() 
	{
		return result;
	}
	
	public NodeList getResultXMLElementsByTagName(String tagName) 
				throws BraveDorException
	{
		if (!isXMLResult())
		{
			throw new BraveDorException(
				"the result is indicated as not XML, cannot parse");
		}
		
		// do lazy parse
		if (doc == null)
		{
			doc = parse(result);
		}
		
		// Matches come from the whole document, not only from the root's direct children.
		return doc.getElementsByTagName(tagName);
	}

	public HashMap getSystemInfo() throws BraveDorException {
		if (!isXMLResult()) {
			throw new BraveDorException(
					"the result is indicated as not XML, cannot parse");
		}

		// do lazy parse
		if (doc == null) {
			this.doc = parse(result);
		}

		// do lazy extraction
		if (systemInfo == null) {
			Node docElement = doc.getDocumentElement();
			// The root element's attributes become the map, including response_version and
			// system_version, which toString reads.
			this.systemInfo = ResultUtil.getAttributeMap(docElement);
		}

		return systemInfo;
	}

	public SessionData getSessionData() throws BraveDorException {
		if (!isXMLResult()) {
			throw new BraveDorException(
					"the result is indicated as not XML, cannot parse");
		}

		// do lazy parse
		if (doc == null) {
			this.doc = parse(result);
		}

		// do lazy extraction
		if (sessionData == null) {
			// sessionDataNode is null when there is no SESSION_DATA child; SessionData then gets
			// an empty map from extractText and all its fields stay null.
			sessionData = new SessionData(sessionDataNode);
		}

		return sessionData;
	}

	public HashMap getMetaData() throws BraveDorException {
		if (!isXMLResult()) {
			throw new BraveDorException(
					"the result is indicated as not XML, cannot parse");
		}

		// do lazy parse
		if (doc == null) {
			this.doc = parse(result);
		}

		// do lazy extraction
		if (metaData == null) {
			// When META_DATA is absent, ResultUtil.getMetaData returns null, so metaData stays
			// null and this line runs again on every call.
			metaData = ResultUtil.getMetaData(metaDataNode);
		}

		// A META_DATA node with no META_DATA_LIST gives an empty map, which is returned as null,
		// the same as when META_DATA is absent.
		if ((metaDataNode != null) && (metaData.isEmpty())) {
			return null;
		}

		return metaData;
	}


	public PresentationData[] getPresentationData() 
	throws BraveDorException 
	{
		if (!isXMLResult())
		{
			throw new BraveDorException(
				"the result is indicated as not XML, cannot parse");
		}
		
		// do lazy parse
		if (doc == null)
		{
			this.doc = parse(result);
		}
		
		// do lazy extraction
		if (presentationData == null) 
		{
			// With zero nodes the array stays null here; the replacement at 250 then caches an
			// empty array so extraction is not retried, and 255 still returns null.
			int numPResponses = presentationDataNodes.size();
			
			if (numPResponses > 0)
			{
				presentationData = new PresentationData[numPResponses];
				
				for (int i=0; i < numPResponses; i++)
				{
					presentationData[i] = new PresentationData(
							(Node)(presentationDataNodes.elementAt(i)));
				}	
			}
		}
		
		if (presentationData == null)
		{
			presentationData = new PresentationData[0];
		}
		
		if (presentationData.length == 0)
		{
			return null;
		}

		return presentationData;
	}


	public String toString() 
	{
		try 
		{
			String text = "responseVersion:\n\t"
					+ this.getSystemInfo().get("response_version") 
					+ "\n"
					+ "systemVersion:\n\t"
					+ this.getSystemInfo().get("system_version") 
					+ "\n"
					+ "metaData:\n\t" 
					+ this.getMetaData() 
					+ "\n"
					+ "sessionData:\n" 
					+ this.getSessionData() 
					+ "\n";
					
			// After the first call, each getPresentationData call returns the cached array.
			if (this.getPresentationData() != null)
			{
				text = text + "presentationData:\n";
				int counter = this.getPresentationData().length;
				for (int i=0; i<counter; i++)
				{
					if (this.getPresentationData()[i] != null)
					{
						text = text + this.getPresentationData()[i].toString();
					}
				}
				text = text + "\n";
			}
			return text;
		} 
		catch (com.bravedor.serverPlugin.BraveDorException pe) 
		{
			// The trace goes to standard error, and the caller only sees the fixed text.
			pe.printStackTrace();
			return new String("Got exception when converting to string");
		}
	}
}
