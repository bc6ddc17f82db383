/*
 * Connector that reads its settings from a field map, builds one ContentIterator and serves
 * content through it. The constructor reads the two debug flags, creates the iterator and, in
 * display-only mode, prints each folder's expected output fields. For normal builds getIterator
 * returns that same iterator. For delta builds it loads the class named in the map once and caches
 * the instance. The value, version and output calls delegate to the iterator and add debug or note
 * logging.
 */
package com.bravedor.content.external.venetica;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

// This is a connector class.

public class ContentSource extends Source
{
  /**
   * The same map is handed to the superclass, the iterator and any delta build class constructor,
   * and getIterator reads "delta_build_class" from it again.
   */
  private HashMap contentSourceFields;
  private deltaBuild deltaBuildObj = null;	// This is custom delta build
                                        // to be invoked specified in contentSource
                                        // by field: "delta_build_class"
  private boolean debug = false;
  private boolean vbr_display_only = false;
  /**
   * Built once in the constructor; every non-delta getIterator call and every value, version and
   * output call goes to this one instance.
   */
  private ContentIterator contentIterator = null;

  public ContentSource (HashMap contentSourceFields,boolean ignoreLockFile) throws InterfaceException {
    super (contentSourceFields,ignoreLockFile);
    this.contentSourceFields = contentSourceFields;

    // Check if the connector is in DEBUG mode
    Vector debugFields = new Vector();
    debugFields.addElement ("debug");
    debugFields.addElement ("vbr_display_only");
   
    for (int idx=0; idx<debugFields.size(); idx++) {
      String debugFieldName = (String) debugFields.elementAt(idx);

      if (contentSourceFields.containsKey(debugFieldName)) {
        Object value = contentSourceFields.get (debugFieldName);
        try {
          // debug counts only as an Integer above zero, and vbr_display_only only as a String that
          // parses to an int above zero; a value of any other type leaves the flag false.
          if( value instanceof Integer && ((Integer) value).intValue() > 0 ) {
            if (debugFieldName.equals("debug")) {
              debug = true;
            }
          }
          if( value instanceof String ) {
            if(debugFieldName.equals("vbr_display_only") && (new Integer((String)value).intValue()) > 0 ){
              vbr_display_only = true;
            }
          }
        } catch (Exception e) {
          // Only the vbr_display_only parse can land here: a String such as "yes" throws
          // NumberFormatException, and construction stops with a config error that carries its
          // text.
          throw new InterfaceException ("config error",e.toString(),null,null,null,false,true);
        }
      }
    }

    // Created after both flags are settled, so the iterator receives their final values.
    contentIterator = new ContentIterator (contentSourceFields, debug, vbr_display_only);
    

    // print expected VBR output fields for each folder
    // set this to true only when trying to find the VBR's output fields
    if ( vbr_display_only == true) {
      // gatherOutput maps each folder name to a map of field name to field URI string.
      HashMap allOutputFields  = contentIterator.gatherOutput();
      System.out.println("\nAll folders: " + allOutputFields.keySet());

      Set allFolders = allOutputFields.keySet();
      Iterator it = allFolders.iterator();
      while (it.hasNext()) {
        String folderName = (String) it.next();
        System.out.println("\nOutput Features for :" + folderName);
        HashMap fields = (HashMap) allOutputFields.get(folderName);
        Iterator fieldIt = fields.keySet().iterator();
        Vector lines = new Vector();
        while (fieldIt.hasNext()) {
          String fieldName = (String) fieldIt.next();
          String fieldURI =  (String) fields.get(fieldName);
          // Tabs pad the names so the URIs line up: a 5-char name gets three tabs, a 15-char name
          // two and a 25-char name one.
          String spacer = "\t";
          if (fieldName.length() <  21 ) {
            spacer =  spacer + '\t';
          }
          if (fieldName.length() <  11 ) {
            spacer =  spacer + '\t';
          }
          lines.add("    "+fieldName+":"+spacer+fieldURI);
        }

        // Every line starts with the same four spaces, so sorting the whole strings orders them by
        // field name.
        Object[] sortedLines = lines.toArray();
        Arrays.sort(sortedLines);
        for (int i=0;i<sortedLines.length;++i) {
          System.out.println(sortedLines[i]);
        }
      }
    }
  }


  /**
   * Writes through Util.println only when the debug field was an Integer above zero.
   */
  private void debug (String str) {
  if (debug) {
    Util.println (str);
  }
}

  /**
   * Non-delta requests return the shared iterator. Delta requests need "delta_build_class" in the
   * field map and get a lazily built, cached instance of that class.
   */
  public iIterator getIterator (boolean forDeltaBuild) throws BaseException {  
    try {
      if (!forDeltaBuild) {
        return contentIterator;
      } else {
        // Get deltaBuild class name
        if (!contentSourceFields.containsKey ("delta_build_class")) {
          throw new InterfaceException (
            "missing attribute", 
            "Please provide delta_build_class: <deltaBuild class>", 
            null, null, null, false, true);
        }
        // Built only on the first delta request; if the constructor fails the field stays null, so
        // the next call tries again.
        if (this.deltaBuildObj == null) {
          // A non-String value throws ClassCastException here, outside the inner try, so the outer
          // catch wraps it as "Cannot get iterator".
          String deltaBuildClassName = (String)contentSourceFields.get("delta_build_class");

          // Create delta build class
          try {
            // The class must be visible to the system class loader and have a public constructor
            // taking one HashMap, which receives the full field map.
            Class deltaBuildClass = ClassLoader
              .getSystemClassLoader()
              .loadClass(deltaBuildClassName);
            Class[] paramsTypes = new Class[1];
            paramsTypes[0] = HashMap.class;
            Constructor constructor = deltaBuildClass.getConstructor(paramsTypes); 
            Object [] params = new Object[1];
            params[0] = contentSourceFields;
            deltaBuildObj = (deltaBuild) constructor.newInstance(params);

          } catch (ClassNotFoundException e) {
            // A missing class sets mustExit and hides the traceback, and the hint points at
            // CLASSPATH and the configured name.
            throw new BaseException ("Java class not found", 
              "Class specified by \"delta_build_class\": "+deltaBuildClassName, 
              "contentSource.txt", 
              e.toString(),
              "Check CLASSPATH, package name and class name specified by \"delta_build_class\"",
              false, true);
          } catch (NoClassDefFoundError e) {
            throw new BaseException ("No class definition found", 
              "Class specified by \"delta_build_class\": "+deltaBuildClassName, 
              "contentSource.txt", 
              e.toString(),
              "Check CLASSPATH, package name and class name specified by \"delta_build_class\"",
              false, true);
          } catch (InvocationTargetException ex) {
            // A BaseException thrown by the constructor is passed on unchanged, so its own title
            // and hints reach the caller.
            Throwable cause = ex.getTargetException();
            if (cause instanceof BaseException) {
              throw (BaseException) cause;
            } else {
              // Any other cause has the stack trace of the wrapping exception captured as text and
              // passed as the where argument, with showTraceback true.
              ByteArrayOutputStream output = new ByteArrayOutputStream();
              ex.printStackTrace(new PrintStream(output));
	      String traceback = output.toString();

              throw new BaseException("Failed to invoke constructor of java class",
	        "Java class specified in contentSource.txt by \"delta_build_class\": "+deltaBuildClassName,
                traceback,
                ex.toString(),
                "Verify that there is no coding error in constructor of the class nor config error in contentSource.txt, and Java class files and/or JAR files for external connector are in CLASSPATH.",
	        true, true);
            }
          } catch (Exception e) {
            // Covers the remaining reflection failures, such as a class with no public HashMap
            // constructor or an instance that fails the deltaBuild cast.
            throw new BaseException("Failed to invoke constructor of java class",
              "Java class specified by \"delta_build_class\": "+deltaBuildClassName,
              "contentSource.txt",
              "Unknown error: "+e.toString(),
              "Check CLASSPATH, package name and constructor of the class",
              true, true);
          }
        }
        return deltaBuildObj;
      }
    }
    catch (InterfaceException ex) {
      // Exceptions that are already built are rethrown as they are; only other exceptions get
      // wrapped below.
      throw ex;
    }
    catch (BaseException ex) {
      throw ex;
    }
    catch (Exception e) {
      throw new InterfaceException ("Cannot get iterator", e.toString(),null,null,null,false,true);
    }
  }


  public Vector getOutput () {
    Vector outputFeatures = contentIterator.getOutput ();
    // Logs the feature list on every call before returning it.
    Util.note("Connector output features are: "+outputFeatures);
    return outputFeatures;
  }


  /**
   * Ignores feature and doc. Every call returns a new, expanded, top-level document of
   * type "unknown".
   */
  public RichDocument getRichValue (String contentId, String feature, RichDocument doc) { 
    RichDocument returnVal = new RichDocument();

    returnVal.setDocType("unknown");
    returnVal.setName("top");
    returnVal.setContentId(contentId);
    returnVal.setExpanded(true);
            
    return returnVal;
  }


  public Object getValue (String contentId, String feature, RichDocument doc) throws InterfaceException {
    debug("Get value for identifier: "+contentId+", feature: "+feature);
    // Logs only in debug mode, then delegates with doc passed through untouched.
    return contentIterator.getValue(contentId, feature, doc);
  }


  public String getVersion (String identifier, String feature, RichDocument doc) throws InterfaceException {
    String version = contentIterator.getVersion (identifier, feature, doc);
    // A null version is logged as the text "null" and still returned as null.
    debug("get version for "+identifier+": "+ (version==null ? "null" : version) );
    return version;
  }

}
