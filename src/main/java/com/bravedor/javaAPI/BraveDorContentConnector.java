package com.bravedor.javaAPI;

import com.bravedor.pyJava.ListUtil;
import com.bravedor.pyJava.MapUtil;
import com.bravedor.pyJava.pyj;

import java.util.HashMap;
import java.util.Vector;

/**
 *
 * Use this java class to create and implement an braveDor content connector.
 * Sub-class this by specifying a <tt>connectString</tt> in super constructor.
 */
public abstract class BraveDorContentConnector
{

    public BraveDorContentConnector(Object connectionString) throws BraveDorException
    {
        // A null argument passes this cast, so the null check below still catches it. A non-String
        // argument fails here with ClassCastException instead.
        connectString = (String)connectionString;
        if (connectString == null) {
            throw new BraveDorException("Cannot get connect string for content connector");
        }
    }
    


    ////////////////////////////////////////////////////////////
    //
    // The following methods may be used to log output to braveDor
    //
    ////////////////////////////////////////////////////////////
    
    /**
     * Log a warning to the bravedor log file
     */
    public final void   logBraveDorWarning( String val ) throws BraveDorException
    {
        try {
            // The Python log function is looked up again on every call. Any failure, including a
            // failed lookup, is rethrown as BraveDorException carrying only the original message.
            pyj.applyCallable(pyj.lookupModuleFunction("bravedor.docrepository.contentConnector","warning"), val);
        } catch (Exception e) {
            throw new BraveDorException("cannot log bravedor warning because "+ e.getMessage());
        }
    }
   
    
    
    /**
     * Log an error to the bravedor log file
     */
    public final void   logBraveDorError( String val ) throws BraveDorException
    {
        try {
            // Same pattern as logBraveDorWarning, routed to the Python error function.
            pyj.applyCallable(pyj.lookupModuleFunction("bravedor.docrepository.contentConnector","error"), val);
        } catch (Exception e) {
            throw new BraveDorException("cannot log bravedor error because "+ e.getMessage());
        }
    }
   
    
    
    /**
     * Log an info-message to the bravedor log file
     */
    public final void   logBraveDorInfo( String val ) throws BraveDorException
    {
        try {
            // Same pattern as logBraveDorWarning, routed to the Python info function.
            pyj.applyCallable(pyj.lookupModuleFunction("bravedor.docrepository.contentConnector","info"), val);
        } catch (Exception e) {
            throw new BraveDorException("cannot log bravedor info because "+ e.getMessage());
        }
    }

    
    
    /**
     * Returns the next key as an <tt>BraveDorContentKey</tt>.
     */
    public BraveDorContentKey nextKey() throws BraveDorException  {
        //
        // currently we don't support any enumerator:
        //
        throw new BraveDorException("nextKey method is not implemented in the connector!");
    }
    
    
    /**
     * Return boolean telling wheather there is more keys to get.
     */
    public boolean hasMoreKeys() throws BraveDorException {
        //
        // currently we don't support any enumerator:
        //
        throw new BraveDorException("hasMoreKeys method is not implemented in the connector!");
    }
    
    
    /**
     * Reset the enumerator
     */
    public boolean resetKeyEnumerator() throws BraveDorException 
    {
        throw new BraveDorException("resetKeyEnumerator method is not implemented in the connector!");
    }
    
    /**
     * return BraveDorContent object
     * containing content of the document
     * and a continuation boolean
     */
    public abstract BraveDorContent getContentByKey(String key, Object edition)  throws BraveDorException ;
    
    /** 
     * Return a hashmap (key value pairs) with metadata for the given key.
     *
     * @param key the key you want metadata about
     * @param edition the edition of the key
     */
    public abstract HashMap getMetadataByKey(String key, Object edition)  throws BraveDorException ;
    
    
    
    /// ///
    // Private
    ///////////
    
    private static final Object createBraveDorProperties(Object args) throws BraveDorException {
        // Each call replaces the shared static map with a new empty one, so entries stored through
        // an earlier call are no longer reachable through the field.
        braveDorProperties = new HashMap();
        try {
            return new MapUtil(braveDorProperties);
        } catch (Exception e) {
            throw new BraveDorException("createBraveDorProperties: cannot create MapUtil from HashMap because "+e.getMessage());
        }
    }
    
    
    
    /**
     * Packs the key into a six-element list whose order is positional: key, edition, return URL,
     * MIME type, signature, then the follow flag as 1 or 0. A null key from nextKey() fails here
     * and is rethrown as BraveDorException.
     */
    private final Object nextKey(Object args) throws BraveDorException {
        try {
            BraveDorContentKey key = this.nextKey();
            Vector v = new Vector();
            v.addElement(key.getKey());
            v.addElement(key.getEdition());
            v.addElement(key.getReturnUrl());
            v.addElement(key.getMimeType());
            v.addElement(key.getSignature());
            if (key.followHtmlLinks())
                v.addElement(new Integer(1));
            else
                v.addElement(new Integer(0));
            return new ListUtil(v);
        } catch (Exception e) {
            throw new BraveDorException("Exception when calling nextKey: "+e.getMessage());
        }
    }
    
    
    /**
     * The boolean is returned as Integer 1 or 0, not as a Boolean. The args parameter is ignored.
     */
    private final Object hasMoreKeys(Object args) throws BraveDorException {
        try {
            boolean res = this.hasMoreKeys();
            int i = 0;
            if (res) {
                i = 1;
            }
            return new Integer(i);
        } catch (Exception e) {
            throw new BraveDorException("Exception when calling hasMoreKeys: "+e.getMessage());
        }
    }
    
    /**
     * Same 1 or 0 encoding as hasMoreKeys(Object). The args parameter is ignored.
     */
    private final Object resetKeyEnumerator(Object args) throws BraveDorException {
        try {
            boolean res = this.resetKeyEnumerator();
            int i = 0;
            if (res) {
                i = 1;
            }
            return new Integer(i);
        } catch (Exception e) {
            throw new BraveDorException("Exception when calling resetKeyEnumerator: "+e.getMessage());
        }
    }
    
    
    
    /**
     * Returns a two-element list: the content, then the continuation flag as 1 or 0. A non-String
     * key fails at the cast and is rethrown as BraveDorException.
     */
    private final Object getContentByKey(Object key, Object edition)  throws BraveDorException {
        try {
            BraveDorContent content = this.getContentByKey((String)key, edition);
            Vector v = new Vector();
            v.addElement(content.getContent());
            if (content.getContinuation()) {
                v.addElement(new Integer(1));
            } else {
                v.addElement(new Integer(0));
            }
            return new ListUtil(v);
        } catch (Exception e) {
            throw new BraveDorException("Exception when calling getContentByKey: "+e.getMessage());
        }
    }
    
    
    private final Object getMetadataByKey(Object key, Object edition) throws BraveDorException {
        try {
            // A non-String key or a null map from the subclass ends up as BraveDorException with
            // only the message kept.
            HashMap metamap = this.getMetadataByKey((String)key, edition);
            return new MapUtil(metamap);
        } catch (Exception e) {
            throw new BraveDorException("Exception when calling getMetadataByKey: "+e.getMessage());
        }
    }



    
    
    public String connectString;
    
    public String siteHome;
    
    public String tmpPath;
    
    /**
     * Static, so every connector instance shares this one map.
     */
    public static HashMap braveDorProperties;
    
    /**
     * These constants use ':' as the separator, so "application:pdf" is not equal to the
     * "application/pdf" form.
     */
    public static final String MIME_APPLICATION_MICROSOFT_EXCEL      = "application:vnd.ms-excel";
    public static final String MIME_APPLICATION_MICROSOFT_WORD       = "application:msword";
    public static final String MIME_APPLICATION_MICROSOFT_POWERPOINT = "application:vnd.ms-powerpoint";
    public static final String MIME_APPLICATION_PDF                  = "application:pdf";
    
    
    public static final String MIME_IMAGE                   = "image";
    public static final String MIME_IMAGE_GIF               = "image:gif";
    
    
    public static final String MIME_TEXT_HTML               = "text:html";
    public static final String MIME_TEXT_PLAIN              = "text:plain";
    
}
