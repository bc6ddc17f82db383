/*
 * Gives Java code a typed handle on a Python rich-document object through the pyj bridge. Each
 * public method forwards to one Python method. setup() fetches that method by name once and stores
 * the bound handle in a field. Arguments and results cross the bridge raw, as an Integer, or
 * through MapUtil, convertToJava and PythonMap. Documents returned from Python, such as parent,
 * top, primary, children or a child at an address, come back as new RichDocument wrappers that
 * share the Python object but not Java identity. Failed lookups and a failed getChildren end the
 * process; other failed calls print a message and yield null or nothing.
 */
package com.bravedor.content;

import com.bravedor.pyJava.MapUtil;
import com.bravedor.pyJava.PyjException;
import com.bravedor.pyJava.PyjPythonObject;
import com.bravedor.pyJava.PythonMap;
import com.bravedor.pyJava.pyj;

import java.util.HashMap;
import java.util.Vector;

public class RichDocument
{
    /**
     * The Python object behind this wrapper. It must be set before setup() runs, because every
     * lookup is made on it. Other instances read it directly, so addChild, setParent, setPrimary
     * and setTop pass the Python object across the bridge, not the Java wrapper.
     */
    Object pythonRichDoc;
    // new RichDocument - taking Stub

    RichDocument(Object pyRichDoc)
    {
        // Wraps an object that Python already returned, so no new Python document is created. This
        // assignment must come before setup(), because each lookup reads this field.
        pythonRichDoc = pyRichDoc;
        setup();
    }


    /**
     * Bound method handles, one for each Python method this class forwards to. All stay null until
     * setup() fills them. Because the target object is already bound, each call site passes only
     * the argument.
     */
    private PyjPythonObject fAddChild;
    private PyjPythonObject fGetAddress;
    private PyjPythonObject fGetAttributes;
    private PyjPythonObject fGetCallBackKey;
    private PyjPythonObject fGetChildren;
    private PyjPythonObject fGetChildAtAddress;
    private PyjPythonObject fGetContent;
    private PyjPythonObject fGetContentId;
    private PyjPythonObject fGetDocType;
    private PyjPythonObject fGetFilteredContent;
    private PyjPythonObject fGetMimeType;
    private PyjPythonObject fGetName;
    private PyjPythonObject fGetParent;
    private PyjPythonObject fGetPrimary;
    private PyjPythonObject fGetProperties;
    private PyjPythonObject fGetTop;
    private PyjPythonObject fSetAttributes;
    private PyjPythonObject fSetContent;
    private PyjPythonObject fSetContentId;
    private PyjPythonObject fSetDocType;
    private PyjPythonObject fSetExpanded;
    private PyjPythonObject fSetFilteredContent;
    /**
     * Two separate handles, looked up under setMimetype and setMimeType. Both lookups must
     * succeed, or construction ends the process.
     */
    private PyjPythonObject fSetMimetype;
    private PyjPythonObject fSetMimeType;
    private PyjPythonObject fSetName;
    private PyjPythonObject fSetParent;
    private PyjPythonObject fSetPrimary;
    private PyjPythonObject fSetProperties;
    private PyjPythonObject fSetTop;

    /**
     * Creates a new Python document by calling the stub module's JavaRichDocument factory, then
     * binds every method handle to that document.
     */
    public
    RichDocument()
    {

        // Process of initializing the Python implementation
        PyjPythonObject thePythonConstructor = null;
        try {
            // The module path and function name must match the Python stub exactly. A PyjException
            // here ends the process, so execution reaches the factory call only after a lookup
            // that threw nothing.
            thePythonConstructor  =
                pyj.lookupModuleFunction("bravedor.com.bravedor.content._RichDocumentJavaPyStub",
                                         "JavaRichDocument");
        } catch(PyjException e) {
            // Prints to standard output, then the JVM exits with status 1, so no partly built
            // RichDocument is ever handed back.
            System.out.println("ERROR: failed to lookup Python RichDocument " +e);
            System.exit(1);
        }

        try {
        
            // Called with the same null argument that the no-argument getters pass. The result
            // becomes the object that every handle is bound to.
            pythonRichDoc = pyj.applyCallable(thePythonConstructor, null);

        } catch(PyjException e) {

            System.out.println("failed to instantiate Python BraveDorJavaProperties:\n" +
                               e);
            System.exit(1);
        }
        
        // Must follow the assignment above, because setup() looks up methods on pythonRichDoc.
        setup();
    }

   /**
    * Looks up each forwarded method on pythonRichDoc and stores the handle. Any PyjException
    * prints the method name and exits with status 1, so a constructor that returns has passed
    * every lookup. The whole pass repeats for each wrapper, including every child built by
    * getChildren; three children mean three full passes.
    */
   private void setup()
   {
       try {
            fAddChild = pyj.lookupMethod(pythonRichDoc, "addChild");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'addChild' method " +e);
            System.exit(1);
        }


        try {
            fGetAddress = pyj.lookupMethod(pythonRichDoc, "getAddress");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getAddress' method " +e);
            System.exit(1);
        }

        try {
            fGetAttributes = pyj.lookupMethod(pythonRichDoc, "getAttributes");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getAttributes' method " +e);
            System.exit(1);
        }

        try {
            fGetCallBackKey = pyj.lookupMethod(pythonRichDoc, "getCallBackKey");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getCallBackKey' method " +e);
            System.exit(1);
        }

        try {
            fGetChildren = pyj.lookupMethod(pythonRichDoc, "getChildren");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getChildren' method " +e);
            System.exit(1);
        }

        try {
            fGetChildAtAddress = pyj.lookupMethod(pythonRichDoc, "getChildAtAddress");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getChildAtAddress' method " +e);
            System.exit(1);
        }

        try {
            fGetContent = pyj.lookupMethod(pythonRichDoc, "getContent");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getContent' method " +e);
            System.exit(1);
        }

        try {
            fGetContentId = pyj.lookupMethod(pythonRichDoc, "getContentId");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getContentId' method " +e);
            System.exit(1);
        }

        try {
            fGetDocType = pyj.lookupMethod(pythonRichDoc, "getDocType");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getDocType' method " +e);
            System.exit(1);
        }

        try {
            fGetFilteredContent = pyj.lookupMethod(pythonRichDoc, "getFilteredContent");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getFilteredContent' method " +e);
            System.exit(1);
        }

        try {
            fGetMimeType = pyj.lookupMethod(pythonRichDoc, "getMimeType");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getMimeType' method " +e);
            System.exit(1);
        }

        try {
            fGetName = pyj.lookupMethod(pythonRichDoc, "getName");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getName' method " +e);
            System.exit(1);
        }

        try {
            fGetParent = pyj.lookupMethod(pythonRichDoc, "getParent");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getParent' method " +e);
            System.exit(1);
        }

        try {
            fGetPrimary = pyj.lookupMethod(pythonRichDoc, "getPrimary");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getPrimary' method " +e);
            System.exit(1);
        }

        try {
            fGetProperties = pyj.lookupMethod(pythonRichDoc, "getProperties");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getProperties' method " +e);
            System.exit(1);
        }

        try {
            fGetTop = pyj.lookupMethod(pythonRichDoc, "getTop");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'getTop' method " +e);
            System.exit(1);
        }

        try {
            fSetAttributes = pyj.lookupMethod(pythonRichDoc, "setAttributes");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setAttributes' method " +e);
            System.exit(1);
        }

        try {
            fSetContent = pyj.lookupMethod(pythonRichDoc, "setContent");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setContent' method " +e);
            System.exit(1);
        }

        try {
            fSetContentId = pyj.lookupMethod(pythonRichDoc, "setContentId");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setContentId' method " +e);
            System.exit(1);
        }

        try {
            fSetDocType = pyj.lookupMethod(pythonRichDoc, "setDocType");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setDocType' method " +e);
            System.exit(1);
        }

        try {
            fSetExpanded = pyj.lookupMethod(pythonRichDoc, "setExpanded");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setExpanded' method " +e);
            System.exit(1);
        }

        try {
            fSetFilteredContent = pyj.lookupMethod(pythonRichDoc, "setFilteredContent");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setFilteredContent' method " +e);
            System.exit(1);
        }

        try {
            fSetMimeType = pyj.lookupMethod(pythonRichDoc, "setMimeType");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setMimeType' method " +e);
            System.exit(1);
        }

        try {
            fSetMimetype = pyj.lookupMethod(pythonRichDoc, "setMimetype");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setMimetype' method " +e);
            System.exit(1);
        }

        try {
            fSetName = pyj.lookupMethod(pythonRichDoc, "setName");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setName' method " +e);
            System.exit(1);
        }

        try {
            fSetParent = pyj.lookupMethod(pythonRichDoc, "setParent");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setParent' method " +e);
            System.exit(1);
        }

        try {
            fSetPrimary = pyj.lookupMethod(pythonRichDoc, "setPrimary");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setPrimary' method " +e);
            System.exit(1);
        }

        try {
            fSetProperties = pyj.lookupMethod(pythonRichDoc, "setProperties");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setProperties' method " +e);
            System.exit(1);
        }

        try {
            fSetTop = pyj.lookupMethod(pythonRichDoc, "setTop");
        } catch(PyjException e) {
            System.out.println("ERROR: failed to lookup 'setTop' method " +e);
            System.exit(1);
        }
   }

    /**
     * Sends the child's Python object, not the wrapper. A null child throws NullPointerException
     * at the field access, and the PyjException handler does not catch it. Bridge failures are
     * only printed, so the caller cannot tell whether the child was added.
     */
    public
    void addChild(RichDocument child)
    {
        try {
            pyj.applyCallable(fAddChild, child.pythonRichDoc);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'addChild' method " +e);
        }
    }

    /**
     * Returns the bridge-converted result cast to Vector, or null when the call fails. A result
     * that converts to anything other than a Vector throws ClassCastException out to the caller.
     */
    public
    Vector
    getAddress()
    {
        Vector aVector = new Vector();
        Object theReturnValue = null;

        try {
            theReturnValue = pyj.applyCallable(fGetAddress, null);
            aVector = (Vector) pyj.convertToJava(theReturnValue);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getAddress' method " +e);
            aVector = null;
        }

        return aVector;
    }

    /**
     * Converts the Python result with convertToJava and casts it to HashMap. A failed call gives
     * null, which callers must tell apart from an empty map.
     */
    public
    HashMap
    getAttributes()
    {
        HashMap aMap = null;
        Object theReturnValue = null;

        try {
            theReturnValue = pyj.applyCallable(fGetAttributes, null);
            aMap = (HashMap) pyj.convertToJava(theReturnValue);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getAttributes' method " +e);
            aMap = null;
        }

        return aMap;
    }

    /**
     * Unlike getContent and the other String getters, this one passes the result through
     * convertToJava before the String cast.
     */
    public
    String
    getCallBackKey()
    {
        String aKey = null;
        Object theReturnValue = null;

        try {
            theReturnValue = pyj.applyCallable(fGetCallBackKey, null);
            aKey = (String) pyj.convertToJava(theReturnValue);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getCallBackKey' method " +e);
            aKey = null;
        }

        return aKey;
    }

    /**
     * Each element is a raw Python object that gets its own new RichDocument. Every non-null child
     * therefore costs one full setup() pass.
     */
    public
    Vector
    getChildren()
    {
        Vector pythonChildren = null;
        Vector children = new Vector();
        Object child;

        try {
            pythonChildren = (Vector) pyj.convertToJava(pyj.applyCallable(fGetChildren, null));
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getChildren' method " +e);
            // Unlike the other getters, a failed call ends the process with status -1 instead of
            // returning null. The loop below therefore never runs after a failed call.
            System.exit(-1);
        }

        // Keeps None entries as null so positions match the Python list. For example, [a, None, b]
        // becomes [RichDocument(a), null, RichDocument(b)].
        for (int i=0; i < pythonChildren.size(); i++) {
            child = pythonChildren.get(i);
            if (child != null)
                children.addElement(new RichDocument(child));
            else
                children.addElement(null);
        }
            
        return children;
    }
        
    /**
     * Passes the address Vector to Python without conversion and wraps a non-null result in a new
     * RichDocument. Null comes back both when Python returns null and when the call fails.
     */
    public
    RichDocument
    getChildAtAddress(Vector address)
    {
        Object theReturnValue = null;

        try {
        
            theReturnValue = pyj.applyCallable(fGetChildAtAddress, address);

            if (theReturnValue != null)
                return new RichDocument(theReturnValue);

        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getChildAtAddress' method" +e);
        }

        return null;
    }

    /**
     * Casts the raw bridge result to String without convertToJava. Only PyjException is handled,
     * so a result that is not a String reaches the caller as ClassCastException.
     */
    public
    String
    getContent()
    {
        try {
            return (String) (Object) pyj.applyCallable(fGetContent, null);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getContent' method" +e);
            return null;
        }
    }


    /**
     * Uses the same raw String cast and failure handling as getContent.
     */
    public
    String
    getContentId()
    {
        try {
            return (String) (Object) pyj.applyCallable(fGetContentId, null);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getContentId' method " +e);
            return null;
        }
    }

    /**
     * Uses the same raw String cast as getContent. The value is whatever setDocType last stored on
     * the Python side, for example "unknown" for a document from Source.getRichValue.
     */
    public
    String
    getDocType()
    {
        try {
            return (String) (Object) pyj.applyCallable(fGetDocType, null);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getDocType' method" +e);
            return null;
        }
    }

    /**
     * Wraps the raw result in PythonMap and returns its HashMap form. The map overload of
     * setFilteredContent sends data the other way, through MapUtil.
     */
    public
    HashMap
    getFilteredContent()
    {
        try {
            PythonMap pythonMap = new PythonMap(pyj.applyCallable(fGetFilteredContent, null));
            return pythonMap.toHashMap();
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getFilteredContent' method" +e);
            return null;
        }
    }

    /**
     * Uses the same raw String cast and failure handling as getContent.
     */
    public
    String
    getMimeType()
    {
        try {
            return (String) (Object) pyj.applyCallable(fGetMimeType, null);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getMimeType' method" +e);
            return null;
        }
    }


    /**
     * Uses the same raw String cast and failure handling as getContent.
     */
    public
    String
    getName()
    {
        try {
            return (String) (Object) pyj.applyCallable(fGetName, null);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getName' method" + e);
            return null;
        }
    }

    /**
     * Each call returns a new wrapper around the Python parent, so two calls give two distinct
     * objects and comparing them with == fails. Null means either that Python returned null or
     * that the call failed.
     */
    public
    RichDocument
    getParent()
    {
        Object theReturnValue = null;
        
        try {
        
            theReturnValue = pyj.applyCallable(fGetParent, null);

            if (theReturnValue != null)
                return new RichDocument(theReturnValue);

        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getParent' method" +e);
        }

        return null;
    }

        
    /**
     * Wraps the result the same way as getParent: a new RichDocument on every call, and null both
     * for a null result and for a failed call.
     */
    public
    RichDocument
    getPrimary()
    {
        Object theReturnValue = null;
        
        try {
        
            theReturnValue = pyj.applyCallable(fGetPrimary, null);

            if (theReturnValue != null)
                return new RichDocument(theReturnValue);

        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getPrimary' method" +e);
        }

        return null;
    }

        
    /**
     * Same conversion and null-on-failure rule as getAttributes, but the value is returned
     * straight from inside the try.
     */
    public
    HashMap
    getProperties()
    {
        Object theReturnValue = null;

        try {
            theReturnValue = pyj.applyCallable(fGetProperties, null);
            return (HashMap) pyj.convertToJava(theReturnValue);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getProperties' method " +e);
            return null;
        }
    }

    /**
     * Wraps the result the same way as getParent, so repeated calls give distinct wrappers for one
     * Python top document.
     */
    public
    RichDocument
    getTop()
    {
        Object theReturnValue = null;
        
        try {
        
            theReturnValue = pyj.applyCallable(fGetTop, null);

            if (theReturnValue != null)
                return new RichDocument(theReturnValue);

        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'getTop' method" +e);
        }

        return null;
    }

    /**
     * Wraps the map in MapUtil, so the bridge receives that wrapper rather than the HashMap
     * itself. getAttributes reads the data back through convertToJava.
     */
    public
    void setAttributes(HashMap attrs)
    {
        MapUtil theMapUtil = new MapUtil(attrs);

        try {
            pyj.applyCallable(fSetAttributes, theMapUtil);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setAttributes' method" +e);
        }
    }

    /**
     * Hands the byte array to the bridge without conversion, while getContent returns a String. A
     * failure is printed and swallowed.
     */
    public
    void setContent(byte[] content)
    {
        try {
            pyj.applyCallable(fSetContent, content);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setContent' method" +e);
        }
    }

    /**
     * A failure is printed and swallowed, as in every setter here, so the caller cannot confirm
     * that the id was stored.
     */
    public
    void setContentId(String id)
    {
        try {
            pyj.applyCallable(fSetContentId, id);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setContentId' method" +e);
        }
    }
    public
    void setDocType(String docType)
    {
        try {
            pyj.applyCallable(fSetDocType, docType);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setDocType' method" +e);
        }
    }

    /**
     * Sends the flag as an Integer instead of a Boolean: true becomes 1 and false becomes 0.
     */
    public
    void setExpanded(boolean expanded)
    {
        Integer theInt = expanded ? new Integer(1) : new Integer(0);

        try {
            pyj.applyCallable(fSetExpanded, theInt);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setExpanded' method" +e);
        }
    }

    /**
     * Uses the same MapUtil wrapping as setAttributes. The String overload below builds a
     * one-entry map and ends up here.
     */
    public
    void setFilteredContent(HashMap filteredContent)
    {
        MapUtil theMap = new MapUtil(filteredContent);

        try {
            pyj.applyCallable(fSetFilteredContent, theMap);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setFilteredContent' method" +e);
        }
    }
    /**
     * A bare string is stored under the single key bravedor_unknown, e.g. "abc" becomes
     * {bravedor_unknown: "abc"}.
     */
    public
    void setFilteredContent(String singleContent)
    {
        // Default to bravedor_unknown
        HashMap aMap = new HashMap();
        aMap.put("bravedor_unknown", singleContent);

        // Delegates to the map overload, so a single string takes the same MapUtil path as a full
        // map.
        setFilteredContent(aMap);
    }
        
        
    /**
     * Forwards to the Python setMimeType. setMimetype below calls a separately looked-up method,
     * so the two reach different Python names.
     */
    public
    void setMimeType(String mimeType)
    {
        try {
            pyj.applyCallable(fSetMimeType, mimeType);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setMimeType' method" +e);
        }
    }
        
    /**
     * Forwards to the Python setMimetype through its own handle. A failure is printed only.
     */
    public
    void setMimetype(String mimeType)
    {
        try {
            pyj.applyCallable(fSetMimetype, mimeType);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setMimetype' method" +e);
        }
    }
    
    public
    void setName(String name)
    {
        try {
            pyj.applyCallable(fSetName, name);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setName' method" +e);
        }
    }

    /**
     * Like addChild, this sends the parent's Python object. A null parent throws
     * NullPointerException before the bridge is reached.
     */
    public
    void setParent(RichDocument parent)
    {
        try {
            pyj.applyCallable(fSetParent, parent.pythonRichDoc);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setParent' method" +e);
        }
    }

    /**
     * Sends the primary document's Python object. A null argument throws NullPointerException at
     * the field access, which is not caught.
     */
    public
    void setPrimary(RichDocument primary)
    {
        try {
            pyj.applyCallable(fSetPrimary, primary.pythonRichDoc);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setPrimary' method" +e);
        }
    }

    /*
     *  Sets the properties for the associated
     *  RichDocument.
     */
    public
    void setProperties(HashMap properties)
    {
        // Uses the same MapUtil wrapping as setAttributes. getProperties reads the map back with
        // convertToJava.
        MapUtil theMap = new MapUtil(properties);

        try {
            pyj.applyCallable(fSetProperties, theMap);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setProperties' method" +e);
        }
    }

    /**
     * Sends the top document's Python object. A null argument throws NullPointerException, and a
     * bridge failure is only printed.
     */
    public
    void setTop(RichDocument top)
    {
        try {
            pyj.applyCallable(fSetTop, top.pythonRichDoc);
        } catch (PyjException e) {
            System.out.println("ERROR: failed to call 'setTop' method" +e);
        }
    }
}
