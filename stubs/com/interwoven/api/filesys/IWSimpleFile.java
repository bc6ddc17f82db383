package com.interwoven.api.filesys;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.rmi.RemoteException;

/**
 * Stand-in for TeamSite's com.interwoven.api.filesys.IWSimpleFile: a file's size and bytes.
 */
public class IWSimpleFile extends IWFile {

    IWSimpleFile(String path, File file) {
        super(path, file);
    }

    public static class Data {
        public long numContentBytes;
    }

    public Data getSimpleFileData(IWFileSysService service) throws RemoteException {
        if (!file.isFile()) {
            throw new RemoteException("no such file " + path);
        }
        Data data = new Data();
        data.numContentBytes = file.length();
        return data;
    }

    /** The file's bytes, for an IWFileInputStream. */
    public InputStream open(IWFileSysService service) throws RemoteException {
        try {
            // The whole file is read into memory here, so the stream never sees later changes to
            // the file.
            return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new RemoteException("cannot open " + path, e);
        }
    }
}
