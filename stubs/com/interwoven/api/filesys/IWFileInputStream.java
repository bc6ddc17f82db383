package com.interwoven.api.filesys;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Stand-in for TeamSite's com.interwoven.api.filesys.IWFileInputStream: reads what
 * IWSimpleFile.open opened.
 */
public class IWFileInputStream extends FilterInputStream {

    public IWFileInputStream(IWFileSysService service, InputStream opened) {
        super(opened);
    }
}
