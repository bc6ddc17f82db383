package com.bravedor.content.external.iw;

import com.interwoven.api.access.IWAccessService;
import com.interwoven.api.access.IWAccessor;
import com.interwoven.api.access.IWAccessorAuthentication;
import com.interwoven.api.access.IWTrustee;
import com.interwoven.api.filesys.IWFileInputStream;
import com.interwoven.api.filesys.IWFileSysService;
import com.interwoven.api.filesys.IWPathNamedObject;
import com.interwoven.api.filesys.IWSimpleFile;
import com.interwoven.api.service.IWService;
import com.interwoven.api.service.IWServiceLocator;
import com.bravedor.Util;
import com.bravedor.content.exception.InterfaceException;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import java.io.DataInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

/* 
Documentation
------
Arguments:
	connect=<branch>[&User=..&Passwd=..&Host=..&Group=..&Domain=..&UrlPrefix=..&Edition=..&Debug=..]
	branch=<branch>
	host=<hostname>
	domain=<domain>
	user=<userid>
	password=<password>
	group=<group>
	edition=<edition | latest>
	url_prefix | urlPrefix=<URL prefix>
	debug=<1 | 0 | true | false>
*/
public class IWovInterface {
	protected String			_host = null;
	protected String			_userName = null;
	protected String			_password = null;
	protected String			_groupName = null;
	protected String			_domainName = null;
	protected String			_edition = "";
	protected String			_urlPrefix = "";
	protected IWFileSysService		_fileSysService = null;
	protected HashMap			_content = new HashMap();
	protected Iterator			_iterator = null;
	protected boolean			_debug = false;
	protected static int			_indent = 0;
	protected IWPathNamedObject 	_item = null;
	protected String			_connectString = null;
	protected static final int		AUTHENTICATION_TIME = 300*1000; // 5 minutes

	/** 
	 * Constructor.
	 * @param	args	HashMap with arguments from Configuration
	 *					Mandatory arguments are host, user, password, group and domain.
	 */
	public IWovInterface(java.util.HashMap args) throws InterfaceException {
		// The connect string is parsed first, so the separate arguments below override values
		// embedded in it. A "branch" argument replaces the branch part entirely.
		if (args.containsKey("connect")) {
			_connectString = (String) args.get("connect");
			getConfiguration(); 
		}
		if (args.containsKey("branch"))
			_connectString = (String) args.get("branch");

		if (args.containsKey("host"))
			_host = (String) args.get("host");
	
		if (args.containsKey("domain"))
			_domainName = (String) args.get("domain");
		
		if (args.containsKey("user"))
			_userName = (String) args.get("user");
			
		if (args.containsKey("password"))
			_password = (String) args.get("password");
		
		if (args.containsKey("group"))
			_groupName = (String) args.get("group");
			
		if (args.containsKey("edition"))
			_edition = (String) args.get("edition");

		// url_prefix takes precedence when both spellings are given.
		if (args.containsKey("url_prefix"))
			_urlPrefix = (String) args.get("url_prefix");
		else if (args.containsKey("urlPrefix"))
			_urlPrefix = (String) args.get("urlPrefix");
			
		// "1" and "0" are accepted; any other value is true only if Boolean.valueOf accepts it as
		// "true".
		if (args.containsKey("debug")) { 
			String debugValue = args.get("debug").toString ();
			if (debugValue.equals ("1"))
				_debug = true;
			else if (debugValue.equals ("0"))
				_debug = false;
			else
				_debug = Boolean.valueOf (debugValue);
		}

		/* Check required arguments and connect to IWOV server */
		String error = checkConfiguration();
		if (!error.equals(""))
			 throw new InterfaceException("Not all required parameters are specified", error, "Content source definition", null, "Fix contentSource file", false, true);
		error = connectToServer();
		if (!error.equals(""))
			throw new InterfaceException("Unable to connect to server", error, "Content source definition", null, "Check host, user, password etc.",false, true);

		/* Edition setup */
		if (_edition != null && !_edition.equals("") && _connectString.indexOf ("STAGING") < 0 && _connectString.indexOf("WORKAREA") < 0) {
			if (_edition.equals("latest")) {
				_edition = getLatestEdition();
				if (_edition == null)
					throw new InterfaceException("can not determine the latest editioin", "can not determine the latest editioin, please specify one", null, null, null, false, true);
				else
					Util.println("Using " + _edition + " as the latest edition.");
			}
			// This keeps exactly one slash before EDITION, e.g. "br/" becomes "br/EDITION/e1" and
			// "br" becomes "br/EDITION/e1".
			if (_connectString.charAt(_connectString.length() - 1) == '/')
				_connectString += "EDITION/" + _edition;
			else
				_connectString += "/EDITION/" + _edition;
		}
	}

	/** 
	 * Returns an iterator representing all items to fetch
	 */
	public Iterator getIterator() throws InterfaceException {
		// The iterator is built once and cached. Later calls return the same, possibly partly
		// consumed, iterator.
		if (_iterator != null)
			return _iterator;
			
		/* Get root */
		IWPathNamedObject root = null;
		try {
			trace("Looking up: " + _connectString);
			root = IWPathNamedObject.lookupByPath (_fileSysService, _connectString, true);
		} catch (Exception e) {
			throw new InterfaceException("Unknown exception", e.toString(), null, null, null, false, true);
		}
			
		if (root == null)
			throw new InterfaceException("Cannot find branch", "Cannot find branch: " + _connectString, "Content source definition", null, "Fix contentSource file", false, true);
		/* Get related files */
		try {
			IWPathNamedObject.SimpleSelector selector = new IWPathNamedObject.SimpleSelector();
			// The kind mask and relation constant are passed to the server as given; isDone()
			// filters the results again by path and kind.
			selector.acceptKindMask = 4096;
			_iterator = root.getRelatedIterator(_fileSysService, 7493989779944505345L, selector, 0, 0);
		} catch (RemoteException e) {
			throw new InterfaceException("RMI remote exception happened", e.getMessage(), "from host: " + _host, null, "Check server", false, true);
		} catch (Exception e) {
			throw new InterfaceException("Unknown exception", e.toString(), null, null, null, false, true);
		}

 		return _iterator;
	}

	/** 
	 * Returns next file name
	 */
	public String nextKey() {
		String key = null;
		try {
			// isDone() both tests and advances: it stores the next matching object in _item.
			// Clearing _item here consumes it, so the next isDone() fetches another. Returns null
			// when nothing is left or after a reported error.
			if (_item == null && isDone()) {
				return null;
			}
			key = getRelativePath(_item.getPath(_fileSysService));
			_item = null;
		} catch (RemoteException e) {
			reportError("Error: an error occured: " + e.getMessage());
		} catch (Exception e) {
			reportError("Fatal Error: " + e.toString());
		}
		return key;
	}

	/** 
	 * Returns true when there are no more files
	 */
	public boolean isDone() {
		/* Check if there are more files */
		if (_iterator == null || (_item == null && !_iterator.hasNext()))
			return true;
		// An item fetched but not yet taken by nextKey() counts as pending, so repeated isDone()
		// calls do not skip entries.
		if (_item != null)
			return false;
		try {
			/* Skip items outside the branch or of another kind than 13 */
			while (_iterator.hasNext()) {
				_item = (IWPathNamedObject) _iterator.next();
				String path = _item.getPath(_fileSysService);
				// Only objects whose path contains the branch string and whose kind is 13 are
				// yielded. Everything else is dropped here.
				if (path.indexOf(_connectString) >= 0 && (_item.getKind() == 13)) {
					_content.put(_item, path);
					return false;
				}
			}
			// A null _item after the loop marks the iteration as exhausted.
			_item = null;
			return true;
		} catch (RemoteException e) {
			reportError("Error: an error occured: " + e.getMessage());
		} catch (Exception e) {
			reportError("Fatal Error: " + e.toString());
		}
		return false;
	}

	/** 
	 * Replaces the iterator with one over the locally held content keys
	 */
	public boolean resetKeyEnumerator() {
		// Once replaced, getIterator() returns this iterator instead of querying the server again.
		_iterator = _content.keySet().iterator();
		_item = null;
		return true;
	}

	/** 
	 * Given an entry name, the server is queried for the file content.
	 * @return byte array with content, null on error
	 */
	public byte[] getContent(String entry) {
		try {
			IWSimpleFile file = (IWSimpleFile) getIWObject(entry);

			long size = getFileSize(file);
			if (size < 0)
				return null;
			byte[] data = new byte[(int)size];
			IWFileInputStream input = new IWFileInputStream (_fileSysService, file.open (_fileSysService));
			if (data == null) {
				reportError("Error: Unable to allocate enought memory for file " + file.getPath(_fileSysService));
				return null;
			}
			try {
				new DataInputStream(input).readFully(data);
			} finally {
				input.close();
			}
			return data;
		} catch (RemoteException e) {
			reportError("Error: an error occured on " + _host + ": " + e.getMessage());
			return null;
		} catch (IOException e) {
			reportError("Error: unable to read file. " + e.getMessage());
			return null;
		}
	}


	/** 
	 * Retrieves metadata information for a specified entry.
	 * @param String entry	Entry for which metadata should be retrieved
	 * @return HashMap		HashMap with metadata information
	 */
	public java.util.HashMap getMetadataByKey(String entry) {
		IWPathNamedObject file = getIWObject(entry);
		HashMap metaData = getMetaData((IWSimpleFile) file);
		Iterator it = metaData.keySet().iterator();
		String key;
		java.util.HashMap map = new java.util.HashMap();
		// This looks the object up a second time and prints only when debug is on.
		traceMetadata(getIWObject(entry));

		 while (it.hasNext()) {
			 String orgKey = (String) it.next();
			 key = orgKey; 
			 // "TeamSite/Metadata/" is 18 characters, so "TeamSite/Metadata/Title" is stored as
			 // "Title". Other keys are copied unchanged.
			 if (key.startsWith("TeamSite/Metadata/"))
			 	key = key.substring(18);
			 if (key != null)
			 	map.put(key, metaData.get(orgKey));
	 	}
	 	return map;
	}

	/**
	 * Returns file signature for a file.
	 * The signature is based on files last modification time and metadata.
	 */	 
	public String getSignature(String entry) {
		IWPathNamedObject file = getIWObject(entry);
		Date date = getLastModDate(file);
		HashMap metaData = getMetaData((IWSimpleFile) file);
		CRC32 crc = new CRC32();
		Iterator it = metaData.keySet().iterator();
		while (it.hasNext()) {
		 	 	String key = (String) it.next();
		 	 	// The CRC covers keys and values in map iteration order, encoded with the platform
		 	 	// default charset.
		 	 	crc.update(key.getBytes());
		 	 	crc.update(((String)metaData.get(key)).getBytes());
		}
		// The format is "<modification ms>-<crc>", e.g. 1000000 ms and CRC 305419896 give
		// "1000000-305419896". A change to the content time or to any metadata key or value
		// changes the signature.
		String sig = date.getTime() + "-" + crc.getValue();
		try {
			trace(getRelativePath(file.getPath(_fileSysService)) + "'s Signature: [" + sig + "]");
		} catch (RemoteException e) {
			reportError(e + "");
		}
		return sig;
	}

	/**
	 * getReturnUrl will return a URL for a specified entry.
	 * @param String entry	Entry for which URL path should be retrieved
	 * @return URL	URL in string format
	 */
	public String getReturnUrl (String entry) {
		IWPathNamedObject file = getIWObject(entry);
		try {
			return urlConcat(_urlPrefix, getRelativePath(file.getPath(_fileSysService)));
		} catch (RemoteException e) {
			reportError("Error: an error occured on " + _host + ": " + e.getMessage());
			return "";
		}
	}

	/**
	 * Internal functions
	 * ------------------
	 */
	protected IWPathNamedObject getIWObject(String entry) {
		try {
			// The entry is relative to the branch and joined to it with a single slash.
			return IWPathNamedObject.lookupByPath (_fileSysService, urlConcat(_connectString, entry), false);
		} catch (RemoteException e) {
			reportError("Error: an error occured on " + _host + ": " + e.getMessage());
			return null;
		}
	}
	
	/*
	 * Traces all metadata information for an entry
	 */
	protected void traceMetadata(IWPathNamedObject file) {
		 if (!_debug)
		 	return;
		 HashMap metaData = getMetaData((IWSimpleFile) file);
		 Iterator it = metaData.keySet().iterator();
		 if (it.hasNext()) trace("Metadata:");
		 while (it.hasNext()) {
		 	 	String key = (String) it.next();
		 	 	trace("      [" + key + "]:" + (String) metaData.get(key));
		}
	}

	/** 
	 * Locates the most recently modified edition of the branch.
	 * @return String containing newest edition, or null if none is found
	 */
	protected String getLatestEdition() {
		String latestPath = null;

		try {
			// Target the EDITION subdirectory of the branch
			String editionFolder = _connectString + "/EDITION";
			// This runs before the edition is appended to _connectString, so it points at the
			// branch's EDITION folder.
			IWPathNamedObject root = IWPathNamedObject.lookupByPath (_fileSysService, editionFolder, false);

			// Retrieve all the editions underneath
			Iterator editions = root.getRelatedIterator (_fileSysService, 2305843009213693953L, null, 0, 0);

			// Query every edition...in search of the latest
			Date latestDate = null; 

			while (editions.hasNext()) {
				IWPathNamedObject edition = (IWPathNamedObject)editions.next ();

				// Only objects of kind 10 are compared.
				if (edition.getKind () == 10) {
					// Get its last modification date
					IWPathNamedObject.Data editionData = edition.getPathNamedObjectData (_fileSysService);

					// Figure out how this one relates to the one we've already got
					if (latestDate != null
					&&  editionData.lastContentModTime.after (latestDate) == false)
						continue;

					// Keep it
					// Only strictly newer times replace the kept one, so on a tie the first
					// edition seen wins.
					latestDate = editionData.lastContentModTime;

					// Record this latest stuff
					latestPath = edition.getPath (_fileSysService);
				}
			}
		} catch (RemoteException e) {
			reportError("Error: an error occured on " + _host + ": " + e.getMessage());
			return null;
		}
		
		// Return the latest edition, trimming off
		// everything up to the edition name ...
		if (latestPath == null)
			return null;
		// "EDITION/" is 8 characters, so ".../EDITION/e5" yields "e5". The last occurrence is
		// used.
		int lastSepIdx = latestPath.lastIndexOf("EDITION/");
		if (lastSepIdx < 0)
			return null;
		return latestPath.substring (lastSepIdx+8);
	}


	/**
	 * Connects to server and retrieves a fileSysService
	 * If the server recommends the NT name space, a string in domain\\user format is used as user.
	 */
	protected String connectToServer() {
		String hostName 	= _host;
		String userName		= _userName; 
		String passWord 	= _password;
		String groupName	= _groupName;
		
		String iwAccessServiceURL = "//" + hostName + "/IWAccessService";
		IWAccessService iwAccessService;
		String iwFileSysServiceURL = "//" + hostName + "/IWFileSysService";
		IWFileSysService iwFileSysService;
		
		try {
			Util.println("Connecting to service " + iwAccessServiceURL);
			iwAccessService = (IWAccessService) IWService.locate(iwAccessServiceURL);

			Util.println("Connecting to service " + iwFileSysServiceURL);
			iwFileSysService = (IWFileSysService) IWService.locate(iwFileSysServiceURL);

			// Save service reference
			_fileSysService = iwFileSysService;
	
			long nameSpace = IWTrustee.getRecommendedTrusteeNameSpace(iwAccessService);
			boolean bUsingNT = 3 == nameSpace;

			if (bUsingNT) {
				userName =  _domainName + "\\" + userName;
				groupName =  _domainName + "\\" + groupName;
			}
			
			Util.println("Authenticating....");
			IWAccessorAuthentication auth 
				= IWAccessorAuthentication.authenticateUserByPassword (iwAccessService, userName, null, passWord, AUTHENTICATION_TIME);
			iwFileSysService.getContext ().setAccessorAuthentication (auth);
			
			Util.println("Connected to service");
		} catch (IWServiceLocator.UnknownServiceException e) {
			return "Unkonwn service: " + e.getMessage();
		} catch (IWServiceLocator.UnknownDescriptorException e) {
			return "Unable to connect to host " + hostName + ": " + e.getMessage();
		} catch (IWTrustee.UnknownNameException e) {
			return "Unable to connect to host " + hostName + ": " + e.getMessage();
		} catch (IWAccessor.AuthenticateException e) {
			return "Unable to connect to host " + hostName + ": " + e.getMessage();
		} catch (RemoteException e) {
			return "an error occured on " + _host + ": " + e.getMessage();
		} catch (Exception e) {
			return "Unable to connect to host " + hostName + ": " + e.getMessage();
		}
		return "";
	}
	
	/**
	 * Retrieves size of specified file (entry).
	 */
	protected long getFileSize(IWSimpleFile file) {
		try {
			IWSimpleFile.Data data = file.getSimpleFileData (_fileSysService);
			// Missing file data gives size 0, and a remote error gives -1.
			if (data == null)
				return 0;
			return data.numContentBytes;
		} catch (RemoteException e) {
			reportError("Error: an error occured on " + _host + ": " + e.getMessage());
			return -1;
		}
	}

	/** Retrieves metadata information
	 */
	protected HashMap getMetaData(IWSimpleFile file) {
		try {
			return file.getVarNameToValueMap(_fileSysService, null);
		} catch (RemoteException e) {
			reportError("Error: an error occured on " + _host + ": " + e.getMessage());
			return null;
		}
	}
	
	/** Returns url joined from base url and suffix with a single '/' between them
	*/
	protected String urlConcat (String base, String suffix) {

		/* Check paramters */
		if (base == null || base.length() == 0)
			return suffix;
		// Examples: ("a", "/b") gives "a/b", ("a/", "b") gives "a/b", and an empty or null side
		// returns the other unchanged.
		if (suffix == null || suffix.length() == 0)
			return base;

		/* Ensure / at the end of the first string and drop it at the beginning of the second */
		if (base.charAt(base.length() - 1) != '/')
			base = base + "/";
		if (suffix.charAt(0) == '/' && suffix.length() > 1)
			return base + suffix.substring(1);
		else
			return base + suffix;
	}

	protected String getRelativePath(String path) {
		// Example: path "/srv/br/d/f.html" with branch "br" returns "d/f.html", dropping the
		// branch and the following separator. When the branch is missing, the path comes back
		// unchanged.
		int pos = path.indexOf(_connectString);
		if (pos >= 0) {
			String newPath = path.substring(pos);
			return newPath.substring(_connectString.length()+1);
		} else {
			trace("Unable to find relative path for " + path);
			return path;
		}
	}

	/**
	 * Returns date for last modification of content.
	 */
	protected Date getLastModDate(IWPathNamedObject file) {
		try {
			return file.getPathNamedObjectData (_fileSysService).lastContentModTime;
		} catch (RemoteException e) {
			reportError("Error: an error occured on " + _host + ": " + e.getMessage());
			return null;
		}

	}
	/** Trace utilities **/	
	protected void indent() {
		// _indent is static, so indentation is shared by every instance.
		_indent += 2;
	}
	
	protected void dedent() {
		_indent -= 2;
	}

	/**
	 * Initialize using the connect string. ( branch&User=USER&Passwd=PASS&Host=HOST )
	 */
	protected void getConfiguration() {
		// Both "=" and "&" split, so "br&User=u&Host=h" yields br, User, u, Host, h. The first
		// token becomes the branch, and keys are case-sensitive. A token matching no key is
		// skipped alone, so its value is then tested as a key.
		StringTokenizer st = new StringTokenizer(_connectString, "=&");
		if (st.hasMoreElements())
			_connectString = st.nextToken();
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.equals("User"))
				_userName = st.nextToken();
			else if (token.equals("Passwd"))
				_password = st.nextToken();
			else if (token.equals("Host"))
				_host = st.nextToken();
			else if (token.equals("Group"))
				_groupName = st.nextToken();
			else if (token.equals("Domain"))
				_domainName = st.nextToken();
			else if (token.equals("UrlPrefix"))
				_urlPrefix = st.nextToken();
			else if (token.equals("Edition"))
				_edition = st.nextToken();
			else if (token.equals("Debug")) {
				String debugValue = st.nextToken();
				if (debugValue.equals("1"))
					_debug = true;
				else if (debugValue.equals("0"))
					_debug = false;
				else
					_debug = Boolean.valueOf(debugValue);
			}
		}
	}

	/**
	 * Do a minimum configuration check to see all required parameters of the configuration are specified
	 */
	protected String checkConfiguration() {
		// Returns the first missing setting. The password may be empty but not null; the other
		// settings must be non-empty.
		if (_host == null || _host.equals(""))
			return "No host defined!";
		if (_userName == null || _userName.equals(""))
			return "No user name defined!";			
		
		if (_password == null)
			return "No password defined!";

		if (_groupName == null || _groupName.equals(""))
			return "No group defined!";			
		if (_domainName == null || _domainName.equals(""))
			return "Error: No domain defined!";
		return "";
	}
	
	/** 
	 * Converts from hashmap type
	 */
	protected java.util.HashMap convertMap(HashMap hm) {
		java.util.HashMap newMap = new java.util.HashMap();
		Iterator it = hm.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			newMap.put(key, hm.get(key));
		}
		return newMap;
	}
	
	/** 
	 * Trace function
	 */
	protected void trace(String message) {
		if (_debug == false)
			return;
		String indent = new String();
		for (int i = 0; i < _indent; i++)
			indent += " ";
		Util.println(indent + message);
	}

	/** 
	 * Reports an error.
	 */
	protected static void reportError(String message) {
		Util.printlnErr (message);
	}

}
