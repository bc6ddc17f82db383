package com.bravedor.runtime;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.browse.BrowseFactory;
import com.ibm.siapi.browse.BrowseService;
import com.ibm.siapi.browse.Category;
import com.ibm.siapi.browse.SiapiBrowseImpl;
import com.ibm.siapi.browse.TaxonomyBrowser;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.common.BaseFactory;
import com.ibm.siapi.common.CategoryInfo;
import com.ibm.siapi.common.CollectionInfo;
import com.ibm.siapi.common.NameValuePair;
import com.ibm.siapi.search.BaseQuery;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultCategory;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.SearchFactory;
import com.ibm.siapi.search.SearchService;
import com.ibm.siapi.search.Searchable;
import com.ibm.siapi.search.SiapiSearchImpl;
import com.ibm.siapi.search.SpellCorrection;
import com.bravedor.exception.BaseException;
import com.bravedor.pyJava.ListUtil;
import com.bravedor.pyJava.PyjException;
import com.bravedor.pyJava.PyjPythonObject;
import com.bravedor.pyJava.PythonSequence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////////////////////////
//
// _OmniSearch java Stub.
// Host shim for search using SIAPI Java.
// 			Used to search using the OmniFind search engine
//
//
///////////////////////////////////////////////////////////////////////////////////////////////////

class _OmniSearchJavaStub {
	//
	// Private Data
	//
	SearchFactory				m_factory;
	SearchService				m_searchService;
	ApplicationInfo				m_appInfo;
	
	String						m_ServerName;
	String						m_ServerPort;
	String						m_Locale;
	String						m_AppName;
	String						m_Password;
	String						m_Timeout;		// seconds
	
	String						m_CollectionName;
	String						m_col_id;
	Searchable					m_searchable;
	ResultSet					m_rset;
	Result[]					m_results;
	
	String						m_ErrorStr;
	
	Map							m_BuiltInFields;		// builtin field name to index
	String[]					m_ReqFields;		// list of requested fields from search results
	int[]						m_ReqFieldsInd;		// index into m_BuiltInFields of requested fields. <0 == not omni value
	int							m_Count;
	int							m_EndRow;			// last row to obtain in returned result set
	//
	// For search
	com.ibm.siapi.search.Query			m_OneQuery;
	int							m_From;
	int							m_PageSize;
	boolean						m_bSorted;
	boolean						m_OmniAttrLut[];
	int							m_OmniAttrConst[];
	
	// respell data
	Map							m_ReSpells;			// dict of respells <text> -> <respell>
	boolean						m_SearchRespell;	// should we search again on sorted results respell?
	boolean						m_CollectRespell;	// should we collect respell (nessary to be set to true
													//		 in order to determine if we should do it again 
													//		when SearchRespell is set
	boolean						m_Debug;
	
	// Optimization for row data acquiring
	HashMap						m_fieldsMap;
	//
	// Constructors
	//
	
	public		_OmniSearchJavaStub(Object oin)	throws BaseException {
				// Builds the name-to-index table, the attribute tables and the defaults that
				// InitSearch, SetParameter and SetRequestedFields later override.
				System.out.println (" JAVA - _OmniSearchJavaStub constructor");
				m_BuiltInFields= new HashMap();
				// Each index here is also a case label in GetSearchResult and a position in
				// m_OmniAttrLut and m_OmniAttrConst, so a new built-in field needs all three kept
				// in step.
				m_BuiltInFields.put( "omni_title",new Integer(0));
				m_BuiltInFields.put( "omni_docid",new Integer(1));
				m_BuiltInFields.put( "omni_score",new Integer(2));
				m_BuiltInFields.put( "omni_type",new Integer(3));
				m_BuiltInFields.put( "omni_source",new Integer(4));
				m_BuiltInFields.put( "omni_date",new Integer(5));
				m_BuiltInFields.put( "omni_language",new Integer(6));
				m_BuiltInFields.put( "omni_description",new Integer(7));
				m_BuiltInFields.put( "omni_categories",new Integer(8));
				// lut of which fields of omni attr returned
				m_OmniAttrLut=new boolean[9];
				// SIAPI attribute constants for each omni field
				m_OmniAttrConst=new int[9];
				// fill the mapping to constants
				m_OmniAttrConst[0]=-2;// title
				m_OmniAttrConst[1]=0;// docid -- always on
				// score - optional
				m_OmniAttrConst[2]=-10;
				// type - optional
				m_OmniAttrConst[3]=-6;
				m_OmniAttrConst[4]=-7;
				m_OmniAttrConst[5]=-9;// date
				m_OmniAttrConst[6]=-8;// language
				m_OmniAttrConst[7]=-1;// description
				m_OmniAttrConst[8]=-4;// categories
				m_fieldsMap=new HashMap();
				m_Debug=true;
				
				// initial settings
				m_bSorted=true;
				// m_EndRow caps m_Count in Search, and Search also derives the page size from it.
				m_EndRow=500; 
				m_PageSize = 100;
				m_ReSpells=new HashMap();
				m_SearchRespell=false;
				m_CollectRespell=false;
				
				// default to docid (to make sure always valid)
				m_ReqFields = new String[2];
				m_ReqFieldsInd = new int[2];
				m_ReqFieldsInd[0]=(Integer)m_BuiltInFields.get("omni_docid");
				m_ReqFields[0]="omni_docid";
				m_ReqFieldsInd[1]=(Integer)m_BuiltInFields.get("omni_score");
				m_ReqFields[1]="omni_score";
				
				// Kept when InitSearch gets only six elements.
				m_Timeout = "30";
			}
	
	//
	// Public interface
	//
	
	public Object	GetErrorStr(Object oin) {
		
		return m_ErrorStr;
	}
	
	// creates and returns the properties object for server connection
	public Properties	getConfiguration(){
		// Properties.setProperty rejects null values, so InitSearch must have set server, port,
		// locale and timeout before this is called.
		Properties siprop = new Properties();

		siprop.setProperty ("hostname", m_ServerName);
		siprop.setProperty ("port", m_ServerPort);
		siprop.setProperty("locale", m_Locale );
		siprop.setProperty("timeout",m_Timeout);
		return siprop;
	}
	
	// connects to the search server and locates the collection
	// in - seq(server, port, locale, app name, collection name, password[, timeout])
	// out - 0 if OK, -1 if fail
	public	Object	InitSearch(Object oin) throws BaseException {
		PythonSequence	params;
		try {
			params = new PythonSequence((PyjPythonObject)oin);
			m_ServerName=(String) params.get(0);
			m_ServerPort=(String) params.get(1);
			m_Locale=(String) params.get(2);
			m_AppName=(String) params.get(3);
			m_CollectionName=(String) params.get(4);
			m_Password = (String) params.get(5);
			// The timeout is the optional seventh element.
			if (params.size()>6) {
				m_Timeout = (String) params.get(6);
			}
			System.out.println (" Server Name " + m_ServerName);
			System.out.println (" Server Port " + m_ServerPort);
			System.out.println (" Locale " + m_Locale);
			System.out.println (" AppName " + m_AppName);

			System.out.println (" Collection Name " + m_CollectionName);
			System.out.println (" Timeout " + m_Timeout);
			
		} catch (PyjException pe) {
			m_ErrorStr = "Fail parsing connection params: " + pe.getMessage();
			System.out.println (m_ErrorStr);
			return new Integer(-1);
		}
		
		try {
			m_factory = SiapiSearchImpl.createSearchFactory ("com.ibm.es.api.search.RemoteSearchFactory");
		        
			System.out.println (" Siapi version - " + ((BaseFactory)m_factory).getVersion ());
		} catch (SiapiException e) {
				m_ErrorStr = "Fail createSearchFactory: " + e.getMessage();
				System.out.println (m_ErrorStr);
				return new Integer(-1);
		}
		
		Properties prop = getConfiguration();			
			
		try {
			m_searchService = m_factory.getSearchService (prop);
		} catch (SiapiException e) {
				m_ErrorStr = "Fail getSearchService: " + e.getMessage();
				System.out.println (m_ErrorStr);
				return new Integer(-1);
		}

		try {
			m_appInfo = ((BaseFactory)m_factory).createApplicationInfo(m_AppName); 
		} catch (SiapiException e) {
				m_ErrorStr = "Fail createApplicationInfo: " + e.getMessage();
				System.out.println (m_ErrorStr);
				return new Integer(-1);
		}
				
		try {
			if(m_Password != null)
				m_appInfo.setPassword (m_Password);

		} catch (SiapiException e) {
			m_ErrorStr = "Fail setPassword: " + e.getMessage();
			System.out.println (m_ErrorStr);
			return new Integer(-1);
		}
			
		m_col_id = "";
		
		try {
			Searchable[] searchables =
				m_searchService.getAvailableSearchables (m_appInfo);
			// The first searchable whose label equals the collection name wins; its ID, not its
			// label, is what is used from here on.
			for (int col=0; col<searchables.length; col++) {
				CollectionInfo collection = searchables[col].getCollectionInfo();
				if (collection.getLabel().equals(m_CollectionName)) {
					m_col_id = collection.getID();
					break;
				}
				System.out.println ("Col " + col + ": " + collection.getID() + ' ' + collection.getLabel());
			}
		} catch (SiapiException x) {
			System.out.println (" *** Fail getAvailableSearchables");
			System.out.println (x.getMessage());
			return new Integer(-1);
		}
		
		if (m_col_id.length()==0) {
			System.out.println (" *** Cannot find Collection " + m_CollectionName);
			return new Integer(-1);
		}

		try {
			m_searchable = m_searchService.getSearchable (m_appInfo, m_col_id);
		} catch (SiapiException e) {
				m_ErrorStr = "Fail getSearchable: " + e.getMessage();
				System.out.println (m_ErrorStr);
				return new Integer(-1);
		}
		
		System.out.println ("getSearchable OK");
		m_ErrorStr = "We have searchable object";
		return new Integer(0);
	}
	
	
	/**
	 * Joins the labels of pathFromRoot after its first entry, then category's own label, each
	 * followed by ':'. Path labels [Root, A, B] and category labelled C give ":A:B:C:".
	 */
	public String categoryToPathString(CategoryInfo category, CategoryInfo pathFromRoot[])
		{
		String path = ":";
		for (int i = 1; i < pathFromRoot.length; i++)
			path += (pathFromRoot[i]).getLabel() + ":";
	
		path += category.getLabel() + ":";
	
		return path;
		}

	/**
	 * Depth-first, parent before children; each entry is ":" plus the child ID plus its path
	 * string, for example ":12:A:B:C:".
	 */
	public void walkCategoryTree(Vector retinf, TaxonomyBrowser taxonomy, Category cat)			{
		// Get the children of the passed in category:
		CategoryInfo	children[] = cat.getChildren();

		// A leaf has no children array, which ends the recursion.
		if (children == null)
			return;

		for (int i = 0; i < children.length; i++) {
			CategoryInfo childInfo = children[i];
			String strID = ":" + childInfo.getID();
			Category sub = taxonomy.getCategory (childInfo.getID());
			CategoryInfo pathFromRoot[] = sub.getPathFromRoot();
			retinf.add(strID+categoryToPathString(childInfo, pathFromRoot));
			// Repeat this for all children of this category:
			walkCategoryTree(retinf, taxonomy, sub);
			}
		}

	/**
	 * Needs m_appInfo and m_col_id from a successful InitSearch. Returns null with m_ErrorStr set
	 * on any failure.
	 */
	public Object GetTaxonomyTree(Object oin) throws BaseException {
	  String tax_name=(String) oin;
	  System.out.println("JAVA - taxonomy type: "+tax_name);
	  try {
		// This replaces the factory created by InitSearch, which later queries are then built
		// from.
		m_factory = SiapiSearchImpl.createSearchFactory("com.ibm.es.api.search.RemoteSearchFactory");
		
	  } catch (SiapiException se) {
		  m_ErrorStr= "Fail createSearchFactory: "+se.getMessage();
		  System.out.println(m_ErrorStr);
		  return null;
	  }
	  //create a browse factory
	  BrowseFactory bf;
	  try {
	  	bf = SiapiBrowseImpl.createBrowseFactory("com.ibm.es.api.browse.RemoteBrowseFactory");
	  } catch (SiapiException e) {
		  m_ErrorStr= "Fail createBrowseFactory: "+e.getMessage();
		  System.out.println(m_ErrorStr);
		 return null; 
	  }
		
	  //as before, get a Properties object
	  Properties prop = getConfiguration();		
	  
	  //create a browse service
	  BrowseService bs;
	  try {
		  bs = bf.getBrowseService(prop);
	  } catch ( SiapiException e ) {
		  m_ErrorStr= "Fail getBrowseService: "+e.getMessage();
		  System.out.println(m_ErrorStr);
		  return null;
	  }
	  
	  //create a taxonomy browser
	  TaxonomyBrowser tb;
	  try {
		  tb = bs.getTaxonomyBrowser (m_appInfo, m_col_id, tax_name); 
		  if(tb== null) {
			  m_ErrorStr="Empty taxonomy browser";
			  System.out.println(m_ErrorStr);
			  return null;
		  }
	  } catch (SiapiException e) {
		  m_ErrorStr= "Fail getTaxonomyBrowser: "+e.getMessage();
		  System.out.println(m_ErrorStr);
			  
		  return null;
	  }
		  
	  //get the root category
	  Category root = tb.getRootCategory();
	  if (m_Debug) {
		  System.out.println("JAVA - Root category : "+root.getInfo().getLabel());
	  }
	
	  Vector retinf = new Vector();
	  walkCategoryTree(retinf, tb, root);
	  return new ListUtil(retinf);			  
  }
	
		
	// INPUT:
	// 	seq([name1,val1,...,namen,valn])
	// OUTPUT:[type(int)]
	//	0 - everything OK
	// 	<else> - failed, call GetErrorStr for more info
	//
	public	Object	SetParameter(Object oin) throws BaseException {
		
		PythonSequence	pairs;
		
		try {
			pairs = new PythonSequence((PyjPythonObject)oin);
			
			// With an odd length the trailing name is skipped, because the loop needs its value to
			// exist.
			if((pairs.size())%2 != 0)
			{
				m_ErrorStr = "SetParameter (WARNING) - nvp object is of odd length. Missing last value";
				System.out.println(m_ErrorStr);
			}
			String name;
			String value;
			// i points at a value and i-1 at its name. ["sort","0","endRow","50"] sets m_bSorted
			// to false and m_EndRow to 50; unknown names are ignored.
			for (int i=1;i<pairs.size();i+=2)
			{
				name = (String)pairs.get(i-1);
				value = (String)pairs.get(i);
				
				if (name.equals("endRow"))
				{
					// Values must parse as ints. NumberFormatException is not a PyjException, so
					// it is not caught here. The new endRow takes effect at the next Search.
					m_EndRow = Integer.parseInt(value);
				}
				if (name.equals("sort"))
				{
					m_bSorted = (Integer.parseInt(value)==1) ? true:false;
				}
				if (name.equals("doRespell"))
				{
					if (Integer.parseInt(value)==1)
					{
						m_CollectRespell = true;
					}
					else {
						m_CollectRespell = false;
					}
				}
				
				if (name.equals("doDebug"))
				{
					if (Integer.parseInt(value)==1)
					{
						m_Debug = true;
					}
					else {
						m_Debug = false;
					}
				}
				
				if (name.equals("doSearchRespell"))
				{
					if (Integer.parseInt(value)==1)
					{
						m_SearchRespell = true;
					}
					else {
						m_SearchRespell = false;
					}
				}
				
				// Uses the flag just set, so "doDebug","0" also silences its own line.
				if (m_Debug) {
					System.out.println("JAVA - SetParameter "+name+","+value);					
				}
			} 
				
		} catch (PyjException pe) {
			m_ErrorStr = "Fail SetParameter: " + pe.getMessage();
			System.out.println (m_ErrorStr);
			return new Integer(-1);
		}         
		
		return new Integer(0);   
	}
	
	// INPUT:
	//	seq of names of fields to be returned as part of a result
	// OUTPUT:
	//	0 -  OK
	// 	<else> - failed, call GetErrorStr for more info
	//
	public	Object	SetRequestedFields(Object oin) throws BaseException {
		
		PythonSequence	fields;
		
		if (m_Debug) {
			System.out.println("JAVA - SetRequestedFields");
		}
		
		try {
			fields = new PythonSequence((PyjPythonObject)oin);
			String curField;
			int indexin=0;
			String lowerField;
			// Both arrays are replaced as a whole; an empty sequence makes GetSearchResult return
			// an empty list.
			m_ReqFields =new String[fields.size()];
			m_ReqFieldsInd=new int[fields.size()];
			for (indexin=0;indexin<fields.size();indexin++) {
				curField=(String)fields.get(indexin);
				// Built-in names match case-insensitively and are stored lowercased; other names
				// are kept exactly as given.
				lowerField= curField.toLowerCase();
				if(m_BuiltInFields.containsKey(lowerField)) {
					// this is tag to a property in descriptor
					curField=lowerField;
					// memo request index. index is the result format array
					m_ReqFieldsInd[indexin]=((Integer)m_BuiltInFields.get(lowerField)).intValue();
				} else {
					// this is a descriptor name. 
					m_ReqFieldsInd[indexin]=-1;
				}
				// add to list of fields name to return
				m_ReqFields[indexin]=curField;
			}

		} catch (PyjException pe) {
			m_ErrorStr = "Fail setting requested fields list: " + pe.getMessage();
			System.out.println (m_ErrorStr);
			return new Integer(-1);
		}
		
		return new Integer(0);
	}
	
	// returns 0 or -1. 0=OK, -1=fail
	public int AskOnlyForRequestedFields() throws BaseException {
		//parse m_ReqFields;
		int i = 0;
		int namedFieldCount = 0;//number of non build in fields.
		// The table is rebuilt for each query, because every search creates a new m_OneQuery.
		for(i=0;i<9;i++) {
			m_OmniAttrLut[i]=false;
		}
		for(i=0;i<m_ReqFieldsInd.length;i++) {
			if(m_ReqFieldsInd[i]==-1) {
				namedFieldCount++;
			} else {
				// ask for request omni_ field
				m_OmniAttrLut[m_ReqFieldsInd[i]]=true;
			}
		}
		try {
			if(namedFieldCount>0) {
				int nameIndex=0;
				// names keeps the order of the plain fields in m_ReqFields.
				String names[]=new String[namedFieldCount];
				for(i=0;i<m_ReqFieldsInd.length;i++) {
					if(m_ReqFieldsInd[i]==-1) {
						names[nameIndex]=m_ReqFields[i];
						nameIndex++;
					}
				}
				((BaseQuery)m_OneQuery).setReturnedAttribute(-3, true); 
				// name the returned fields only when there are fewer than 50
				if(namedFieldCount<50) {
				  ((BaseQuery)m_OneQuery).setReturnedFields(names);
				}
			} else {
				// we don't need the fields generally.
				((BaseQuery)m_OneQuery).setReturnedAttribute(-3, false); 		
				if(m_Debug) {
					System.out.println("JAVA: return no meta data fields");
				}
			}
			// finally set which omniattr fields we do ask for
			for(i=0;i<9;i++) {
				if(m_OmniAttrConst[i]!=0) { // ignore the default on omni_doc
					((BaseQuery)m_OneQuery).setReturnedAttribute(m_OmniAttrConst[i], m_OmniAttrLut[i]);
				}
			}

		}catch(SiapiException x)
		{
			m_ErrorStr = "Fail AskOnlyForRequestedFields: "+x.getMessage();
			System.out.println(m_ErrorStr);
			return -1;
		}
		
		 return 0;
	}
	
	/**
	 * The map is cleared even when collection is off, so ReturnRespells reflects only the latest
	 * search.
	 */
	public void	CollectAnyRespells() {
		// clean and update respell array
		m_ReSpells.clear();
		
		if(!m_CollectRespell) return;

		// One-shot flag: doRespell must be set again before each search that should collect
		// respells. It also leaves spell correction off for the retry made in Search.
		m_CollectRespell=false;
		if (m_rset==null) return;
		SpellCorrection[] spArray=m_rset.getSpellCorrections();
		if(spArray==null) return;
		
		int i;
		if (m_Debug) System.out.println("JAVA: Spell corrections, "+Integer.toString(spArray.length));
		for(i=0;i<spArray.length;i++) {
			String querySubstring=spArray[i].getQuerySubstring();
			// Only the first suggestion for each query substring is kept; later duplicates are
			// ignored.
			if (!m_ReSpells.containsKey(querySubstring)) {
				String[] suggestions=spArray[i].getSuggestions();
				// there is sugestion. Add to memory
				if(suggestions!=null && suggestions.length>0 && suggestions[0].length()>0) {
					m_ReSpells.put(querySubstring, suggestions[0]);
				}
			}

		}
	}
	
	/**
	 * Returns a flat list [text1, respell1, text2, respell2, ...] in HashMap iteration order,
	 * which is unspecified.
	 */
	public Object ReturnRespells(Object oin) {
		Vector retinf = new Vector();
		if (m_ReSpells.size()>0) {
			String key;
			String respell;
			Iterator iter = m_ReSpells.keySet().iterator();
			while(iter.hasNext()){ 
			    key=(String)iter.next(); 
			    respell = (String) m_ReSpells.get(key);
			    retinf.add(key);
			    retinf.add(respell);
			}
		}
		return new ListUtil(retinf);		
	}
	
	/**
	 * Replaces only whole words, where a boundary is the string edge, a space, '|', or '(' before
	 * and ')' after. Replacing foo by baz turns "(foo|food)" into "(baz|food)".
	 */
	public String ReplaceWordInString(String strin, String wordSrc, String wordDst) { 
		int from=0;
		String strout=new String();
		int match;
		while  (true) { 
			match=strin.indexOf(wordSrc, from);
			if(match==-1) {
				// copy the tail
				return strout.concat(strin.substring(from));
			}
			// test for word boundaries valid
			if(match>0) {
				// Position 0 counts as a boundary, so this check runs only when a character
				// precedes the match.
				char charbefore=strin.charAt(match-1);
				if( charbefore == ' ' || charbefore == '|' || charbefore == '(' ) {
					; // OK
				} else {
					// not a whole word - copy through it and continue
					int matchEnd=match+wordSrc.length();
					strout=strout.concat(strin.substring(from, matchEnd));
					from=matchEnd;
					continue;
				}
			}
			// The end of the string counts as a boundary.
			if((match+wordSrc.length()) <strin.length()) {
				char charAfter=strin.charAt(match+wordSrc.length());
				if( charAfter == ' ' || charAfter == '|' || charAfter == ')' ) {
					; // OK
				} else {
					// not a whole word - copy through it and continue
					int matchEnd=match+wordSrc.length();
					strout=strout.concat(strin.substring(from, matchEnd));
					from=matchEnd;
					continue;
				}
			}
			// copy up until match and add the respell word
			strout=strout.concat(strin.substring(from, match)).concat(wordDst);
			from=match+wordSrc.length();
	    } 
	} // End - replace word in string

	// return 0 = OK. -1 = fail
	public int SearchAgainOnRespell(String strin) throws BaseException {
		
		// search again
		String strout=strin;
		
		// if there are respells -- sustitute into original string
		if (m_ReSpells.size()>0) {
			String key;
			String respell;
			Iterator iter = m_ReSpells.keySet().iterator();
			// Each replacement works on the output of the previous one, in unspecified map order,
			// so a later key can match text an earlier respell inserted.
			while(iter.hasNext()){ 
			    key=(String)iter.next(); 
			    respell = (String) m_ReSpells.get(key);

			    strout=ReplaceWordInString( strout,  key,  respell);
			}
		}
		
		if (m_Debug) {
			System.out.println("JAVA: Searching respell - "+strout);
		}
		// now can search again
		if (0!=this.CreateQandSearch(strout) ) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Looks only at the first row; the match on the field name is exact and case-sensitive.
	 */
	public Object getOneResultColumn(Object oin)	throws BaseException {
		String colname = (String)oin;
		if (m_Debug) {
			System.out.println("JAVA: gettting column for first row - "+colname);
		}
		// This overwrites the range and returned attributes of the shared m_OneQuery; they stay in
		// effect for that query until the next search creates a new one.
		try {
			((BaseQuery)m_OneQuery).setRequestedResultRange(0,1);
			((BaseQuery)m_OneQuery).setReturnedAttribute(-3, true); 
			((BaseQuery)m_OneQuery).setReturnedAttribute(-1, false);
			((BaseQuery)m_OneQuery).setReturnedAttribute(-2, false);
			((BaseQuery)m_OneQuery).setReturnedAttribute(-9, false);
			((BaseQuery)m_OneQuery).setReturnedAttribute(-7, false);
			((BaseQuery)m_OneQuery).setReturnedAttribute(-6, false);
			((BaseQuery)m_OneQuery).setReturnedAttribute(-4, false);
			((BaseQuery)m_OneQuery).setReturnedAttribute(-8, false);
			
			String names[]=new String[1];
			names[0]=colname;
			((BaseQuery)m_OneQuery).setReturnedFields(names);
		}catch (SiapiException e)
		{
			m_ErrorStr = " *** fail setting returned columns: "+e.getMessage();
			
			System.out.println (m_ErrorStr);
			return null;
		}
		ResultSet resultSet;
		try {
			resultSet = m_searchable.search(m_OneQuery);
		} catch (SiapiException x) {
			m_ErrorStr = " *** Fail search";
			System.out.println (m_ErrorStr);
			return null;
		}
		if (resultSet == null) {
			m_ErrorStr = "Search returned empty results set";
			System.out.println(m_ErrorStr);
			return null;
		}

		Result[] results = resultSet.getResults();
		if (results.length==0)
		{
			m_ErrorStr = "Search returned no results";
			
			System.out.println(m_ErrorStr);
			return null;
		}	
		// first we need to find who we want.
		NameValuePair[] allAtt = results[0].getFields();
		for (int i=0;i<allAtt.length;i++) {
			if (allAtt[i].getName().equals(colname)) {
				return allAtt[i].getValue();
			}
		}
		if (m_Debug) {
			System.out.println("*** JAVA: did not returned the requested column - "+colname);
		}
		
		return null;
	}
	
	public	Object	Count(Object oin)	throws BaseException {
		String queryText = (String)oin;
		if (m_Debug) {
			System.out.println("JAVA - count: "+queryText);
		}
		try {
			// Replaces m_OneQuery and m_Count, which later page fetches and GetSearchResult use.
			m_OneQuery = m_factory.createQuery (queryText);
		
		} catch (SiapiException se) {
			m_ErrorStr = "Fail createQuery: "+se.getMessage();
			
			System.out.println(m_ErrorStr);
			return new Integer(-1);
		}
		 
		try {
			m_Count =  m_searchable.count (m_OneQuery);
		} catch (SiapiException se) {
			m_ErrorStr = "Fail count: "+se.getMessage();
			
			System.out.println(m_ErrorStr);
			return new Integer(-1);
		} 
		  
		if (m_Debug) {
			System.out.println("       returned:"+Integer.toString(m_Count));
		}
		
		return new Integer(m_Count);
	}
	
	public int	CreateQandSearch(String strin)	throws BaseException {
		try {
			m_OneQuery = m_factory.createQuery (strin);
		} catch (SiapiException se) {
			m_ErrorStr = "Fail createQuery: "+se.getMessage();		
			System.out.println(m_ErrorStr);
			return -1;
		}
		 
		try {
			// The total is counted before the result range is narrowed to one page.
			m_Count =  m_searchable.count (m_OneQuery);
		} catch (SiapiException se) {
			m_ErrorStr = "Fail count: "+se.getMessage();
			
			System.out.println(m_ErrorStr);
			return -1;
		} 
		
		//Set result range
		try {
			if(m_Debug) {
				System.out.println ("JAVA - Searching for "+Integer.toString(m_EndRow));
			}
			((BaseQuery)m_OneQuery).setRequestedResultRange(0,m_PageSize);

			// Must follow createQuery, since it configures the new m_OneQuery.
			if ( 0!=AskOnlyForRequestedFields() ) {
				return -1;
			}
			((BaseQuery)m_OneQuery).setSpellCorrectionEnabled(m_CollectRespell);
			if(!m_bSorted) {
				System.out.println("JAVA: Not sorted");
				((BaseQuery)m_OneQuery).setSortKey("none");
			}

		}catch (SiapiException x)
		{
			m_ErrorStr = "Fail setRequestedResultRange: "+x.getMessage();
			
			System.out.println (m_ErrorStr);
			return -1;
		}
		try {
			// perform search
			m_rset = m_searchable.search(m_OneQuery);
		} catch (SiapiException x) {
			m_ErrorStr = "Fail search: "+x.getMessage();
			
			System.out.println (m_ErrorStr);
			return -1;
		}
		if (m_rset == null) {
			m_ErrorStr = "Search returned empty results set";
			System.out.println(m_ErrorStr);
			return -1;
		}
		return 0;
	}
	
	//	obj - query string
	//out- result count (-1 if fail)
	public	Object	Search(Object oin)	throws BaseException {
		
		String queryText = (String)oin;
		System.out.println ("OF - search str: "+queryText);
		// take min until limit of page size is enough
		if (m_EndRow<100) {
			m_PageSize=m_EndRow;
		} else {
			m_PageSize=100;
		}
		if(0!=CreateQandSearch(queryText)) {
			return new Integer(-1);
		}
		
		// let's assume that results set are OK - in any way
		
		// deal with respell info if any
		CollectAnyRespells();
		// A retry happens only when respell search is on, nothing matched and suggestions were
		// collected. The retry runs with collection already switched off.
		if (m_SearchRespell && m_Count==0 && m_ReSpells.size()>0 ) {
			// if we're in respell search, and there are respells, and count is 0.. then let's 
			// search again of course
			if (0!=SearchAgainOnRespell(queryText)) {
				// if failed then return error
				return new Integer(-1);
			}			
		}
		
		// take first block of data aside
		m_results = m_rset.getResults();
		if (m_results==null) {
			m_ErrorStr = "result set conatins no results";
			System.out.println(m_ErrorStr);
			return new Integer(-1);
		}
		// what we have returned
		int available=m_rset.getAvailableNumberOfResults();
		// Unsorted queries take 500 as the available count instead of the reported one.
		if("none".equals(((BaseQuery) m_OneQuery).getSortKey()) )  { available=500;}
		if(m_Debug) {
			System.out.println("Available results:"+Integer.toString(available));
			System.out.println("Results count:"+Integer.toString(m_Count));
		}
		// m_Count becomes min(count, available, m_EndRow): 1200 hits, 500 available and endRow 300
		// give 300.
		if(m_Count>available) {
			m_Count=available;
		}
		if(m_Count>m_EndRow) {
			m_Count=m_EndRow;
		}
		if(m_Debug) {
			System.out.println("Actual returned:"+Integer.toString(m_Count));
		}
		// m_From is the first row not in the loaded page.
		m_From = m_PageSize;
		return new Integer(m_Count);
	}
	
	// returns 0 - OK otherwise it does not have the data and returns -1
	public int CheckForNextPage(int nRow) throws BaseException {
		
		// Only the following page is loaded, so rows must be read in increasing order without
		// skipping a whole page. With pages of 100, row 100 loads rows 100-199 and moves m_From to
		// 200.
		if( nRow >= m_From) {
			// m_results object -- here we want to know if we do have it at all
			try {
				// An unsorted query has no bounded count, so an empty available set ends the
				// iteration.
				if( "none".equals(((BaseQuery) m_OneQuery).getSortKey())  && (0 == m_rset.getAvailableNumberOfResults() ) ) {
					m_ErrorStr = "(Unsorted) No more results";
					System.out.println(m_ErrorStr);
					return -1;
				}
				if(m_Debug) {
					System.out.println ("JAVA - getting next page of "+Integer.toString(m_PageSize)+" from "+Integer.toString(m_From));
				}
				((BaseQuery)m_OneQuery).setRequestedResultRange(m_From,m_PageSize);
				m_rset =  m_searchable.search(m_OneQuery);
				if (m_rset == null) {
					m_ErrorStr = "Search returned empty results set";
					System.out.println(m_ErrorStr);
					return -1;
				}
				m_results = m_rset.getResults();
				if (m_results==null) {
					m_ErrorStr = "result set conatins no results";
					System.out.println(m_ErrorStr);
					return -1;
				}
			} catch (SiapiException x) {
				System.out.println (" *** Fail search from "+Integer.toString(m_From));
				System.out.println (x.getMessage());
				return -1;
			}
			m_From += m_PageSize;
		}
		return 0;
	}

	// INPUT:
	//	index in range [0,countreturned]
	// OUTPUT:[object]  list of values of requested fields. 
	//	- null if items is empty 
	//	- call GetErrorStr for more info
	//
	public	Object	GetSearchResult(Object oin)	throws BaseException {
		
		int row=((Integer)oin).intValue();
		
		// this is in voliation of the specs. assuming that: count is -1, sort off
		if(row>=m_Count && m_bSorted) {
			m_ErrorStr = "Index out of range: "+Integer.toString(row);
			System.out.println(m_ErrorStr);
			return null;
		} else {
			// Unsorted reads skip the m_Count bound and rely on the page fetch failing.
			if (CheckForNextPage(row)!=0) {
				// if error occured.. no data
				return null;
			}
		}
		// m_results is the relevent page
		row=row%m_PageSize;
		Vector retinf = new Vector();//external result info
					
		// check whether we can use already cached mapping
		boolean mappingOK=(m_fieldsMap.size()==m_results[row].getFields().length);
		// The cached name-to-position map is reused only if it holds just the fields of this row,
		// each at the same position; otherwise it is rebuilt from this row.
		NameValuePair[] fields = m_results[row].getFields(); 
		for(int i=0;i<fields.length;i++) {
			// make sure it has same attributes as the map
			// return false and we would recreate the map
			if(!m_fieldsMap.containsKey(fields[i].getName())) {
				mappingOK=false;
				break;
			} else {
				Integer position=(Integer)m_fieldsMap.get(fields[i].getName());
				if(position.intValue()!=i) {
					mappingOK=false;
					break;
				}
			}
		}
		
		if(!mappingOK) {
			// map is destroyed and need to be created
			m_fieldsMap.clear();
			// put the fields into hashcode
			for(int i=0; i<fields.length; i++) {
				m_fieldsMap.put(fields[i].getName(),new Integer(i));
				
			}
		}
		for (int i = 0; i < m_ReqFieldsInd.length; i++) {
			String value = "";
			switch (m_ReqFieldsInd[i]) {
			case -1:
				String fieldname=m_ReqFields[i];
				if(m_fieldsMap.containsKey(fieldname)) {
					Integer fieldIndex= (Integer)m_fieldsMap.get(fieldname);
					value = fields[fieldIndex.intValue()].getValue();
				}
				break;
			case 0:
				value = m_results[row].getTitle();
				break;
			case 1:
				value = m_results[row].getDocumentID();
				break;
			case 2:
				value = (new Double(m_results[row].getScore())).toString();
				break;
			case 3:
				value = m_results[row].getDocumentType();
				break;
			case 4:
				value = m_results[row].getDocumentSource();
				break;
			case 5:
				value = m_results[row].getDate().toString();
				break;
			case 6:
				value = m_results[row].getLanguage();
				break;
			case 7:
				value = m_results[row].getDescription();
				break;
			case 8:
				// "::" is returned when the result has no categories.
				value = "::";
				ResultCategory categories[] = m_results[row].getCategories();
				if (categories.length>0) {
					// multiple category ids... we choose only first one
					
					value = categoryToPathString(categories[0].getInfo(),categories[0].getPathFromRoot());
				}
				break;
			}
			// each value of info in a list will contain needed info
			retinf.add(value);
		}
		return (new ListUtil(retinf));
	}
	//
	// Called when the client is done with an object.
	//
	public	Object	TermSearch(Object oin)	throws BaseException {
				
		System.out.println(" JAVA - _OmniSearchJavaStub TermSearch");
		// After this, InitSearch must run again before any search.
		m_searchable= null;
		m_searchService = null;
		m_appInfo = null;
		m_factory = null;
		return null;
	}
	
	//
	// OmniSearch test 
	//
	public static void main ( String [] p_argv )  {
	}
}
