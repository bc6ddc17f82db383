package com.bravedor.content.external.iw;

import com.bravedor.Util;
import com.bravedor.content.RichDocument;
import com.bravedor.content.Source;
import com.bravedor.content.deltaBuild;
import com.bravedor.content.exception.InterfaceException;
import com.bravedor.content.iIterator;
import com.bravedor.exception.BaseException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Content source that reads documents through an IWovInterface built from
 * the fields read from contentSource.txt. Full builds use an IWovIterator,
 * delta builds use the class named by "delta_build_class".
 */


public class IWovContentSource extends Source {

	public static final String MIME_APPLICATION_MICROSOFT_EXCEL = "application/vnd.ms-excel";
	public static final String MIME_APPLICATION_MICROSOFT_WORD = "application/msword";
	public static final String MIME_APPLICATION_MICROSOFT_POWERPOINT = "application/vnd.ms-powerpoint";
	public static final String MIME_APPLICATION_PDF = "application/pdf";
	public static final String MIME_IMAGE = "image";
	public static final String MIME_IMAGE_GIF = "image/gif";
	public static final String MIME_TEXT_HTML = "text/html";
	public static final String MIME_TEXT_PLAIN = "text/plain";
	public static final String MIME_TEXT_XML = "text/xml";

	protected HashMap contentSourceFields;
	protected IWovInterface myIWovInterface;
	protected Vector metadata = new Vector();
	/**
	 * Together with _lastIdentifier, this caches the metadata of the most recent identifier.
	 * Several metadata features of one document then cost one read.
	 */
	protected HashMap _metadataMap = null;
	protected String _lastIdentifier = null;
	protected deltaBuild deltaBuildObj = null;
	
	protected String contentFeature = "sitemap text";
	protected String urlFeature = "sitemap url";
	protected boolean debug = false;

	/**
	 *
	 * Initialize IWovContentSource object.
	 * metadata keys are read from contentSource.txt.
	 *
	 * @param connectorSourceFields
	 *            The hashmap containing the parameters read from
	 *            'contentSource.txt'
	 *
	 * @throws BaseException
	 */

	public IWovContentSource(HashMap connectorSourceFields, boolean randomAccessFlag) throws BaseException {
		super(connectorSourceFields, randomAccessFlag);
		this.contentSourceFields = connectorSourceFields;
		// "meta" may hold one String or a Vector of keys. A String is appended to the empty
		// Vector; a Vector replaces it. Any other type leaves metadata empty and is only logged.
		if (connectorSourceFields.containsKey("meta")) {
			try {
				String meta = (String) connectorSourceFields.get("meta");
				metadata.addElement(meta);
			} catch (ClassCastException exp) {
				try {
					metadata = (Vector) connectorSourceFields.get("meta");
				} catch (ClassCastException exp2) {
					Util.println("Cannot convert metadata fields in content source:"+exp2);
				}
			}
		}
		// Snake-case keys win over camel-case ones. Without either, the defaults "sitemap text"
		// and "sitemap url" stay.
		if (connectorSourceFields.containsKey("ts_content_feature")) {
			contentFeature = (String) connectorSourceFields.get("ts_content_feature");
		}
		else if (connectorSourceFields.containsKey("tsContentFeature")){
			contentFeature = (String) connectorSourceFields.get("tsContentFeature");
		}
		if (connectorSourceFields.containsKey("ts_url_feature")) {
			urlFeature = (String) connectorSourceFields.get("ts_url_feature");
		}
		else if (connectorSourceFields.containsKey("tsUrlFeature")){
			urlFeature = (String) connectorSourceFields.get("tsUrlFeature");
		}

		// Only an Integer above zero turns debug on. Any other type or value is silently ignored.
		if (connectorSourceFields.containsKey("debug")){
			try {
				int debugFlag = (Integer) connectorSourceFields.get("debug");
				if (debugFlag > 0) {
					this.debug = true;
				}
			} catch (Exception exp) {
			}		
		}

		// Built last and handed the whole field map.
		myIWovInterface = new IWovInterface(this.contentSourceFields);
	}

	/**
	 * Get an iterator object for this content source.
	 * For a full build this is an IWovIterator over the IWov interface; for a
	 * delta build it is an instance of the class named by "delta_build_class".
	 *
	 * @return An iterator object for IWov
	 *
	 * @throws BaseException
	 */

	public iIterator getIterator(boolean delta) throws BaseException {
		try {
			if (!delta) {
				return new IWovIterator(myIWovInterface);
			}
			else {
				// "delta_build_class" wins over "deltaBuildClass"; with neither, the empty string
				// leads to the "missing attribute" error.
				String delta_build_class = "";
				if (this.contentSourceFields.containsKey("delta_build_class")) {
					delta_build_class = (String) this.contentSourceFields.get("delta_build_class");
				} else if (this.contentSourceFields.containsKey("deltaBuildClass")) {
					delta_build_class = (String) this.contentSourceFields.get("deltaBuildClass");
				}if (!delta_build_class.equals("")) {
					Class cls = null;
					try {
						cls = ClassLoader.getSystemClassLoader().loadClass(delta_build_class);
						// getConstructor matches exact parameter types, so the class needs a
						// constructor declared with HashMap itself.
						Constructor constructor = cls.getConstructor(HashMap.class);
						// The class must implement deltaBuild. Otherwise the cast throws
						// ClassCastException, reported by the generic catch below.
						deltaBuildObj = (deltaBuild) constructor.newInstance(new Object[]{this.contentSourceFields});
					} catch (ClassNotFoundException exp) {
						throw new BaseException("Java class not found", "Class specified by \"delta_build_class\": " + delta_build_class,
								"contentSource.txt", 
								exp.toString(), 
								"Check CLASSPATH, package name and class name specified by \"delta_build_class\"", false, true);
					} catch (NoClassDefFoundError exp) {
						throw new BaseException("No class definition found", "Class specified by \"delta_build_class\": " + delta_build_class,
								"contentSource.txt",
								exp.toString(), 
								"Check CLASSPATH, package name and class name specified by \"delta_build_class\"", false, true);
					} catch (InvocationTargetException targetExp) {
						// A BaseException from the constructor is rethrown unchanged to keep its
						// own message. Anything else is wrapped, with the full stack trace as
						// details.
						Throwable target = targetExp.getTargetException();
						if (target instanceof BaseException) {
							throw (BaseException) target;
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						targetExp.printStackTrace(new PrintStream(baos));
						String details = baos.toString();

						throw new BaseException("Failed to invoke constructor of java class", "Java class specified in contentSource.txt by \"delta_build_class\": " + delta_build_class, details,
								targetExp.toString(),
								"Verify that there is no coding error in constructor of the class nor config error in contentSource." +
								"txt, and Java class files and/or JAR files for external connector are in CLASSPATH.", true, true);
					} catch (Exception exp) {
						throw new BaseException("Failed to invoke constructor of java class", "Java class specified by \"delta_build_class\": " + delta_build_class,
								"contentSource.txt",
								exp.toString(), 
								"Check CLASSPATH, package name and constructor of the class", true, true);
					}
					return deltaBuildObj;
				}
				else {
					throw new InterfaceException("missing attribute", "Please provide delta_build_class: <deltaBuild class>", null, null, null, false, true);
				}
			}
		} catch (InterfaceException ie) {
			// Both BaseException kinds pass through unchanged; only other exceptions become
			// "Cannot get iwov iterator".
			throw ie;
		} catch (BaseException be) {
			throw be;
		} catch (Exception exp) {
			throw new InterfaceException("Cannot get iwov iterator", exp.toString(), null, null, null, false, true);			
		}		
	}

	/**
	 * This method is called by indexer to determine the output features.
	 * If this object is configured for metadata, it will add the metadata keys
	 * configured to a vector, and passes it back to the caller.
	 *
	 * @return A vector containing the features this content source gives back to the indexer
	 *
	 */

	public Vector getOutput() {
		// Order: content feature, url feature, then metadata keys in configured order.
		Vector outputFeatures = new Vector();
		outputFeatures.addElement(contentFeature);
		outputFeatures.addElement(urlFeature);
		int i = 0;
		for (i = 0; i < metadata.size(); i++) {
			outputFeatures.addElement(metadata.get(i));
		}

		if (debug) {
			Util.println("output features are: "+outputFeatures);
		}
		return outputFeatures;
	}

	/**
	 * This method is called while processing a rich document.
	 * @param identifier
	 *            The content id of the document
	 * @param feature
	 *            The name of the feature that caused a rich document action
	 * @param doc
	 *            Not used
	 * @return a headnode of the rich document
	 */

	public RichDocument getRichValue(String identifier, String feature, RichDocument doc) {
		if (debug) {
			Util.println("get rich value for identifier: " + identifier);
		}
		// Builds only an expanded head node of type "unknown" for the identifier; feature and doc
		// are not used.
		RichDocument headNode = new RichDocument();
		headNode.setDocType("unknown");
		headNode.setName("top");
		headNode.setContentId(identifier);
		headNode.setExpanded(true);
		return headNode;
	}

	/**
	 * Returns the value of a feature for an identifier, read through the
	 * iwov interface object.
	 *
	 * @param identifier
	 *            The identifier given by the iterator object
	 * @param feature
	 *            The content feature, the url feature or a metadata key
	 * @param doc
	 *            If given, the content and MIME type are stored in it
	 * @return content for ts daemon from iwov interface
	 *
	 */

	public Object getValue(String identifier, String feature, RichDocument doc) {
		if (debug) {
			Util.println("get value for identifier: " + identifier + " " + feature);
		}
		byte[] content = null;

		// content feature
		
		if (feature.equals(contentFeature)) {
			// On a read failure the error only goes to stderr and an empty string is returned
			// instead of an exception.
			try {
				content = myIWovInterface.getContent(identifier);
			} catch (Exception exp) {
				System.err.println("Error during read for "+ identifier + "\n" + exp.toString());
				return "";
			}
			
			// Without doc the raw bytes are returned. With doc they are stored there, with a MIME
			// type taken from the identifier's extension, and null is returned.
			if (doc == null){
				return  content;
			} else {
				doc.setMimeType(getMimeType(identifier));
				doc.setContent(content);
				return  null;				
			}

		// url feature
		
		} else if (feature.equals(urlFeature)) {
			String url = null;
			try {
				url = myIWovInterface.getReturnUrl(identifier);
			} catch (Exception exp) {
				System.err.println("Error getting returnUrl for "+ identifier + "\n" + exp.toString());
				return "";
			}
			return url;		
		}
		else if (metadata.contains(feature)){
			// Metadata is read again only when the identifier changes. A key missing from the map
			// gives null.
			if (!(identifier.equals(_lastIdentifier))) {
				_metadataMap = myIWovInterface.getMetadataByKey(identifier);
				_lastIdentifier = identifier;
			}
			if (_metadataMap.containsKey(feature)){
				return _metadataMap.get(feature);
			} else {
				return null;
			}
		}else {
			Util.println("ERROR: key not found -"+feature+"-");
			return  null;
		}
	}

	/**
	 * Returns the signature of the identifier, used to decide whether it
	 * needs indexing.
	 *
	 * @param identifier
	 *            The identifier of the document
	 * @return the signature from the iwov interface
	 */

	public String getVersion(String identifier, String feature, RichDocument doc) {

		// feature and doc are ignored.
		return myIWovInterface.getSignature(identifier);
	}
	
	// ============= PROTECTED HELP METHODS

	/**
	 * Returns the MIME type for the specified file name.
	 *
	 * @param filePathName
	 * 
	 * @return      The MIME type
	 */
	
	protected String getMimeType(String filePathName) {
		String ext = ".txt";

		// Compute extension
		if (filePathName.lastIndexOf('.') < 0) {
			ext = ".txt";
		} else {
			// The extension runs from the last dot, lowercased. "Report.Final.PDF" gives ".pdf",
			// so application/pdf. No dot gives ".txt", so text/plain. A dot only in a directory,
			// as in "a.b/c", gives ".b/c", so text/plain.
			ext = filePathName.substring(filePathName.lastIndexOf('.')).toLowerCase();
		}
		
		// Determine MIME type
		if (ext.equals(".html") || ext.equals(".htm"))
			return MIME_TEXT_HTML;

		if (ext.equals(".xls"))
			return MIME_APPLICATION_MICROSOFT_EXCEL;

		if (ext.equals(".ppt"))
			return MIME_APPLICATION_MICROSOFT_POWERPOINT;

		if (ext.equals(".doc"))
			return MIME_APPLICATION_MICROSOFT_WORD;

		if (ext.equals(".pdf"))
			return MIME_APPLICATION_PDF;

		// JPEG and BMP both map to the bare "image" type, not a subtype.
		if (ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".bmp"))
			return MIME_IMAGE;

		if (ext.equals(".gif"))
			return MIME_IMAGE_GIF;

		if (ext.equals(".xml"))
			return MIME_TEXT_XML;

		return MIME_TEXT_PLAIN;
	}

}
