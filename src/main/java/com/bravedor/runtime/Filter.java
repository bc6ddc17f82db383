package com.bravedor.runtime;

import com.bravedor.exception.BaseException;
import com.bravedor.exception.HookInterfaceException;

/** base class for filtering the query or result of another module */
public class Filter implements iFilter {

    /** Must be implemented by subclasses; this default implementation
        always throws.
        @param p the FilterParameter object for this call
        @throws BaseException when "compute" is not implemented in class
    */
    public void compute(FilterParameter p) throws BaseException {

      // Uses the concrete subclass name so the message points at the class that lacks compute.
      String instanceClass = this.getClass().getName();
      String function = "compute";

      HookInterfaceException hookE = new HookInterfaceException();
        hookE.setWhat("class \"" + instanceClass + "\", function \"" + function +"\"");
        hookE.setWhy("Function \"" + function + "\" is required by the interface.");
        hookE.setAction("Implement a function \"" + function + "\" in class \"" + instanceClass + "\"");

        // This throw is only reached when a subclass does not override compute, or when it calls
        // super.compute.
        throw hookE;
    }
} //
