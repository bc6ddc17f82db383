package com.bravedor.content;

import com.bravedor.exception.BaseException;
import com.bravedor.exception.HookInterfaceException;

import java.util.HashMap;
import java.util.Vector;

/**
 * Base content source. Required hooks throw HookInterfaceException naming the concrete class. The
 * view helpers build on getValue and getVersion.
 */
public class Source implements iSource
{
	public  HashMap contentSourceFields = null;
	public  HashMap views               = null;
	public  boolean randomAccess        = false;
	
    /**
	 * Base constructor for the 'Source' object.
     *
     * It keeps a copy of the 'contentSourceFields' attribute and the
     * random access flag, and starts with no registered views.
	 */
	public Source( HashMap contentSourceFields, boolean randomAccessFlag )
		{
		// The map is stored as passed, not copied, so later changes by the caller show up here.
		this.contentSourceFields = contentSourceFields;
		this.randomAccess        = randomAccessFlag;
		// views starts empty, so getViewValue and getViewVersion need the id to be registered
		// first.
		this.views               = new HashMap();
		}

	//: -----------------------------------------------------------
	//: METHODS REQUIRED BY THE CONTENT SOURCE API: OVERRIDE THESE!
	//: OTHERWISE A 'HookInterfaceException' WILL BE RAISED
	//: -----------------------------------------------------------
	/**
	 * Returns an iterator that can be used to iterate through the source.
	 * {@link com.bravedor.content.iIterator#next}
	 *
	 * @return			An iterator
	 */
	public iIterator
		getIterator( boolean change ) throws BaseException
		{
		// getClass() gives the runtime subclass, so the message names the class that lacks the
		// override. The change flag is unused here.
		String className = getClass().getName() ;
		String function  = "getIterator" ;
		BaseException e  = new HookInterfaceException() ;
		e.setWhat("class \"" + className + "\", function \"" + function + "\"") ;
		e.setWhy("Function \"" + function + "\" is required by the interface.") ;
		e.setAction("Implement a function \"" + function + "\" in class \"" + className + "\"") ;
		throw e ;
		}

	/**
	 * The basic function for accessing the content itself in a source.
	 * Derived sources return a "Vector" holding the content.
	 *
	 * @return					The content vector
	 */
	public Vector
		getOutput( ) throws BaseException
		{
		String className = getClass().getName() ;
		String function  = "getOutput" ;
		BaseException e  = new HookInterfaceException() ;
		e.setWhat("class \"" + className + "\", function \"" + function + "\"") ;
		e.setWhy("Function \"" + function + "\" is required by the interface.") ;
		e.setAction("Implement a function \"" + function + "\" in class \"" + className + "\"") ;
		throw e ;
		}

	/**
	 * Returns a default, top-level rich document for the given content Id.
	 * @param id		The content Id
	 * @return			The rich document
	 */
	public RichDocument getRichValue( String id,
									  String field,
									  RichDocument parent ) throws BaseException
		{
		// field and parent are ignored. Each call builds a new Python-backed document, and a
		// failure to create it ends the process inside RichDocument().
		RichDocument currentDocument ;

		// Create a default, top-level "RichDocument"
		currentDocument = new RichDocument() ;
		currentDocument.setDocType("unknown") ;
		currentDocument.setName("top") ;
		currentDocument.setContentId(id) ;
		currentDocument.setExpanded(true) ;
		return currentDocument ;
		}

   /**
    * Returns the value of a single item of a document.
    * Derived sources must override this function.
    * @param id
    * @param item
    * @param parent
    * @return
    * @exception BaseException
    */
	public Object getValue( String id,
						    String item,	              // name of item
							RichDocument parent ) throws BaseException
		{
		String className = getClass().getName() ;
		String function  = "getValue" ;
		BaseException e  = new HookInterfaceException() ;
		e.setWhat("class \"" + className + "\", function \"" + function + "\"") ;
		e.setWhy("Function \"" + function + "\" is required by the interface.") ;
		e.setAction("Implement a function \"" + function + "\" in class \"" + className + "\"") ;
		throw e ;
		}
  
 	/**
 	* Retrieve the version information of a single item in a view.
	* The base implementation always returns <CODE>null</CODE>.
	*
	* NOTE: Application should extend this function, if needed.
	* @param	id			The contentId
	* @param	item		The item id
	* @return				The element's version data
	*/ public String getVersion(	String id, String item, RichDocument parent )
                                                        throws     BaseException
        {
        String version = null ;

	return version ;
        }
        	
	/**
	 * Retrieve the content (of all elements) of a view.
     * 
	 * @param	id			The contentId
	 * @param	view		This identifies the view
	 * @return				The value vector
	 */
	public Vector
		getViewValue( String id, Integer view ) throws BaseException
		{
		Vector view_items ;
		Vector view_content ;
		int    i ;

		// An unregistered view id gives null, and the size() call below then throws
		// NullPointerException. Items must be Strings or the cast throws ClassCastException.
		view_items   = (Vector) views.get(view) ;
		view_content = new Vector() ;

		for ( i = 0 ; i < view_items.size() ; i++ )
			{
			// One value per item name, in the view's order, looked up with no parent document.
			view_content.addElement(getValue(id,(String)view_items.get(i),null));
			} ;

		return view_content ;
		}

	/**
 	* Retrieve the version information of a view, made by joining
	* the version data of all its items.
	* @param	id			The contentId
	* @param	view		This identifies the view
	* @return				The version data
	*/ public String getViewVersion( String id, Integer view ) throws
                                                          BaseException
        {
	Vector view_items ;
	String view_status = "" ;
        int    i ;
        
	// Versions are joined in item order with no separator, e.g. "a1" and "b2" give "a1b2". An
	// empty view gives "".
	view_items  = (Vector) views.get(view) ;
        view_status = "" ;
        
	for ( i = 0 ; i < view_items.size() ; i++ )
            {
            String status = getVersion(id,(String)view_items.get(i),null) ;
            if (status != null)
            view_status = view_status + status ;
            }
   
        return view_status ;
        }
        	
 	/**
	 * Register a pre-defined view.
	 * A view is an ordered group of item names.
	 */ 
	public void
		registerView( Integer view_id, Vector view ) throws BaseException
		{
   		
  		// A repeated id replaces the earlier view. The Vector is kept by reference, so later edits
  		// to it change the view.
  		views.put( view_id, view ) ;
  		
		}

	/**
	 * Return the HashMap of views that have been registered via
	 * the "registerView()" member function, keyed by view identifier.
	 * @return		All registered views
	 */ public HashMap
		getCurrentViews( )
		{
  		// The live map is returned, so changes made by callers affect this source.
  		return views ;
		}
			
	/**
	 * If a derived class overrides this method, it should return
	 * a Vector of "SourceField"s, which specify the fields in the
	 * source that the content source exposes.
	 */
	public Vector
		getSourceFields( ) throws BaseException
		{
		// The base returns null, not an empty Vector, so callers must check for null.
		return null ;
		}
	}
