package com.interwoven.api.filesys;

import com.interwoven.api.access.IWAccessorAuthentication;
import com.interwoven.api.service.IWService;

import java.io.File;

/**
 * Stand-in for TeamSite's com.interwoven.api.filesys.IWFileSysService: the file system of the
 * stand-in server's folder (see IWService), usable once a login is set on its context.
 */
public class IWFileSysService extends IWService {
    Context context = new Context();

    public IWFileSysService(String host, File root) {
        super(host, root);
    }

    String host() {
        return host;
    }

    File root() {
        return root;
    }

    public Context getContext() {
        return context;
    }

    public static class Context {
        IWAccessorAuthentication authentication;

        public void setAccessorAuthentication(IWAccessorAuthentication authentication) {
            this.authentication = authentication;
        }
    }
}
