package com.ibm.siapi.common;

import com.ibm.siapi.SiapiException;

/**
 * Stand-in for the search server API's application (com.ibm.siapi.common.ApplicationInfo): the
 * name and password the server checks on each call.
 */
public class ApplicationInfo {
    String name;
    String password;

    public ApplicationInfo(String name) {
        this.name = name;
    }

    public void setPassword(String password) throws SiapiException {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
