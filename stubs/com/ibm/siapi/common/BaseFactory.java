package com.ibm.siapi.common;

import com.ibm.siapi.SiapiException;

/** Stand-in for the search server API's base factory (com.ibm.siapi.common.BaseFactory). */
public interface BaseFactory {
    String getVersion();

    ApplicationInfo createApplicationInfo(String name) throws SiapiException;
}
