package com.bravedor.javaAPI;

import com.bravedor.pyJava.pyj;

/**
 * This is the main startup class. It's constructor takes the arguments from the main() and initializes the bridge to
 * Python.
 *
 * @see <a href="../com/bravedor/javaAPI/KnowledgeBase.html">KnowledgeBase</a>
 * @see <a href="../com/bravedor/javaAPI/BraveDorProperties.html">BraveDorProperties</a>
*/


public class BraveDorRuntime  {
    

    public BraveDorRuntime(String[] args, String siteHome) {
        if (!_bridgeInitialized)
        {
           // The bridge is initialized before the properties object, whose constructor connects to
           // a Python class.
           pyj.init( siteHome, args);
           _bridgeInitialized = true;
        }

        _properties = new BraveDorProperties(args, siteHome);
    }

    
    /** @return a KnowledgeBase that represents the default braveDor KnowledgeBase.
      */
    public KnowledgeBase getKnowledgeBase() {
        // Each call returns a new KnowledgeBase, built from the same properties object every time.
        return new KnowledgeBase(_properties);    
    }
    
    
    /**
     * @return a BraveDorProperties that is the default braveDorProperties object, based on the startup-parameters
     * passed to BraveDorRuntime. This object is created automaticaly by BraveDorRuntime.
     */
    public BraveDorProperties getProperties() {
        return _properties;
    }
    
    
    //// ////
    // Protected
    //////////////

    protected BraveDorProperties _properties = null;
    protected boolean _bridgeInitialized = false;
    
    
}
