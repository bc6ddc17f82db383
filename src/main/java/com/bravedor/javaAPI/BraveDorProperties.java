package com.bravedor.javaAPI;

import com.bravedor.pyJava.PyjPythonObject;

/**
 * This is the main class that represents the braveDor Properties in Java space. 
 * The methods are offering ability to lookup values in braveDorProperties.
 */
public class BraveDorProperties extends BraveDorBridgeObject {

    /**
     * Connects to the Python BraveDorProperties class, passes it the given arguments and initializes it.
     * 
     * @see <a href="../com/bravedor/javaAPI/BraveDorRuntime.html">BraveDorRuntime</a>
     * @see <a href="../com/bravedor/javaAPI/KnowledgeBase.html">KnowledgeBase</a>
     */
    public BraveDorProperties(String[] args, String siteHome)  {
        // init is invoked only after every argument has been added, in array order. A null args
        // array fails at args.length.
        connectToClass("bravedor.com.bravedor.javaAPI.BraveDorProperties", "BraveDorProperties", new Integer(1));
        for (int arg = 0; arg < args.length; ++arg) {
            invoke("addArgument", args[arg]);
        }
        invoke("init","");
    }

    /**
     * Shares the Python object of the last instance created from Python, if any.
     */
    public BraveDorProperties() {
        // If no instance has been wrapped yet, this object is left without a Python object.
        if (instanceCreated != null ) {
            setPyObject(instanceCreated.getPyObject());
        }
    }
    
    /** @return the value stored for the key passed as parameter. 
        @param key the name of the property you want a value for
    */
    public String lookup(String key) {
        return (String)invoke("lookup",key);
    }

    /**
     * @return the deployment version reported by the Python side.
     */
    public String deploymentVersion() {
        return (String)invoke("deploymentVersion","");
    }


    /** @return the value stored for the key passed as parameter, returned as a double. 
     *
     * @param key the name of the property you want a value for
     * @throws KeyNotFound if no value is stored for the key.
     */
    public double lookup_as_float(String key) throws KeyNotFound
    {
        String val = lookup(key);
        if(val == null)
            throw new KeyNotFound("Key: " + key + " not found.");

        // A stored value that is not numeric throws NumberFormatException, not KeyNotFound.
        return Double.parseDouble(val);
    }
              

    /** @return the value stored for the key passed as parameter, returned as an int. 
     *
     * @param key the name of the property you want a value for
     * @throws KeyNotFound if no value is stored for the key.
     */
    public int lookup_as_integer(String key) throws KeyNotFound
    {
        String val = lookup(key);
        if(val == null)
            throw new KeyNotFound("Key: " + key + " not found.");
        
        // Integer.parseInt rejects decimals, so a stored "3.5" throws NumberFormatException.
        return Integer.parseInt(val);
    }

    /** @return the value stored for the key passed as parameter, returned as an boolean 
     * (as '1', 'true', 'TRUE', 'yes', 'YES' -> true, otherwise false). 
     *
     * @param key the name of the property you want a value for
     * @throws KeyNotFound if no value is stored for the key.
     */
    public boolean lookup_as_truth(String key) throws KeyNotFound
    {
        String val = lookup(key);
        if(val == null)
            throw new KeyNotFound("Key: " + key + " not found.");
        // Matching is exact and case-sensitive: "True", "Yes" or " true" all give false.
        if(val.equals("1") || val.equals("TRUE") || val.equals("true") || val.equals("yes") || val.equals("YES"))
            return true;
        return false;
    }
    
    
    //// ////
    // Private
    /////////////
    
    private static BraveDorProperties instanceCreated = null;
    
    /**
     * Wraps an existing Python object and remembers this instance as the shared one.
     */
    private BraveDorProperties(Object pyObject) {
        setPyObject((PyjPythonObject)pyObject);
        // Each wrapped object replaces the shared instance, so the no-arg constructor picks up the
        // most recently wrapped one.
        instanceCreated = this;
    }
    
}
