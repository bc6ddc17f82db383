package com.bravedor.runtime;

import com.bravedor.exception.BaseException;

/** interface to provide base Java Filter services */
public interface iFilter {
    /** the abstract function that implementations must provide
        to successfully implement a Java filter */
    public void compute(FilterParameter _Parameter) throws BaseException ;
} //
