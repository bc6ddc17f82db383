/*
 * Wraps a Python-side KnowledgeBase object reached through BraveDorBridgeObject. Each import
 * method first checks its Java arguments, then packs them into a BridgeList in a fixed positional
 * order and passes them to a named Python method through invoke, so a failed check throws before
 * anything reaches Python.
 */
package com.bravedor.javaAPI;

import java.io.File;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This is the main class that represents the braveDor KnowledgeBase in Java space. To lookup values in braveDorProperties,
 * use the methods described for that <a href="../com/bravedor/javaAPI/BraveDorProperties.html">object</a>.
 * @see <a href="../com/bravedor/javaAPI/BraveDorProperties.html">BraveDorProperties</a>
 */
public class KnowledgeBase extends BraveDorBridgeObject {

    public KnowledgeBase(BraveDorProperties iProps) {
        super("bravedor.com.bravedor.javaAPI.KnowledgeBase", "KnowledgeBase", "");
    }
    
    public void importFeatures(String engineDescriptor, String library, Vector features) throws UnsupportedObject {
        BridgeMap features_map = new BridgeMap();
        
        Iterator iter = features.iterator();
        while (iter.hasNext()) {
            try {
                Object feature = iter.next();
                // objectIsA matches by class name along the superclass chain, so subclasses of
                // Feature pass; a null element throws NullPointerException there, and the first
                // unsupported element stops the import with UnsupportedObject.
                if ( !objectIsA(feature, "com.bravedor.javaAPI.Feature") )
                    throw new UnsupportedObject("Unsuppported object type ("+feature.getClass().getName()+") received by importFeatures. Only object of type Feature are supported");
                
                Feature f = (Feature) feature;
                features_map.add(f.getName(), f);
            }
            catch(NoSuchElementException e) {
                break;
            }
        }

        // Python receives the arguments in this order: descriptor, library, feature map.
        BridgeList args = new BridgeList();
        args.add(engineDescriptor);
        args.add(library);
        args.add(features_map);
        invoke("importFeatures", args);
    }
    
    public void importFeatureFromXML(String engineDescriptor, Vector library, boolean doBackup,
                                     boolean verbose, String logFile)
        throws UnableToAccessFile
    {
        BridgeList library_files = new BridgeList();
        // Tracks the path being checked so the exception can name it; for example, a null library
        // element makes new File throw NullPointerException, which is caught below and reported as
        // Unable to access file:null.
        String file = null;

        try 
        {
            file = engineDescriptor;
            
            if( !new File(file).exists() )
                throw new UnableToAccessFile(file);
            
            for(int index = 0; index < library.size(); index++)
            {
                // Each element must be a String; any other type throws ClassCastException, which
                // is not caught here.
                file = (String)library.elementAt(index);
                if(!new File(file).exists())
                    throw new UnableToAccessFile(file);
                library_files.add(file);
            }
        }
        catch(java.lang.NullPointerException e)
        {
            throw new UnableToAccessFile(file);
        }
        
        BridgeList args = new BridgeList();
        args.add(engineDescriptor);
        args.add(library_files);
        args.add(new Boolean(doBackup));
        args.add(new Boolean(verbose));
        args.add(logFile);
        
        // The Python method invoked is importFeatureFromXMLFile, not the Java method name.
        invoke("importFeatureFromXMLFile", args);
    }
    
   
    public void importLex() {
        // Not implemented.
    }
    
    
    public void importNoSpell() {
        // Not implemented.
    }
    
    
    /// ///
    // Protected intefaces
    /////////////
    
    protected boolean objectIsA(Object object, String className) {
        // Only superclasses are walked, not interfaces, and the loop ends after java.lang.Object,
        // whose superclass is null.
        Class objectClass = object.getClass();
        do {
            if (objectClass.getName().equals(className)) {
                return true;
            }
            objectClass = objectClass.getSuperclass();
        }
        while (objectClass != null);
        return false;
    }    
    
}
