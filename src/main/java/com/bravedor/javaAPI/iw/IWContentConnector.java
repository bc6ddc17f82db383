/*
 * Exposes files under a folder on a remote content server as keys, content and metadata for the
 * BraveDorContentConnector framework. The constructor parses the ampersand-separated connect
 * string, locates and authenticates against the host's access and file-system services, then
 * initialize resolves an optional edition and opens an iterator over the folder. hasMoreKeys looks
 * ahead one matching item into _item and records it in _content, and nextKey turns that item into
 * a key and clears _item, so the two are used alternately. resetKeyEnumerator replays the items
 * recorded so far, and content and metadata are fetched by relative id through getIWObject.
 */
package com.bravedor.javaAPI.iw;

import com.interwoven.api.access.IWAccessService;
import com.interwoven.api.access.IWAccessor;
import com.interwoven.api.access.IWAccessorAuthentication;
import com.interwoven.api.access.IWTrustee;
import com.interwoven.api.filesys.IWFileInputStream;
import com.interwoven.api.filesys.IWFileSysService;
import com.interwoven.api.filesys.IWPathNamedObject;
import com.interwoven.api.filesys.IWSimpleFile;
import com.interwoven.api.service.IWService;
import com.interwoven.api.service.IWServiceLocator;
import com.bravedor.javaAPI.BraveDorContent;
import com.bravedor.javaAPI.BraveDorContentConnector;
import com.bravedor.javaAPI.BraveDorContentKey;
import com.bravedor.javaAPI.BraveDorException;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import java.io.DataInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

public class IWContentConnector extends BraveDorContentConnector
{
//- Protected Vars

    protected String _host = null;
    protected String _userName = null;
    protected String _password = null;
    protected String _groupName = null;
    protected String _domainName = null;
    protected String _edition = null;
    protected String _urlPrefix = null;
    protected IWFileSysService _fileSysService = null;
    /**
     * Maps each item accepted by hasMoreKeys to its full path. It is rebuilt empty by every
     * initialize call and is the source that resetKeyEnumerator iterates.
     */
    protected HashMap _content = null;
    /**
     * Null until initialize succeeds, which is exactly what initialized() tests.
     */
    protected Iterator _iterator = null;
    protected boolean _debug = false;
    /**
     * Static, so the trace indentation is shared by every instance of this connector.
     */
    protected static int _indent = 0;
    /**
     * One-item look-ahead: set by hasMoreKeys when it finds a match and cleared by nextKey once a
     * key is built from it.
     */
    protected IWPathNamedObject _item = null;
    /**
     * Starts as the full configuration string, is cut down to its leading path by
     * getConfiguration, and has "EDITION/<edition>" appended by initialize.
     */
    protected String _connectString = null;

    /**
     * Passed unchanged as the final argument of authenticateUserByPassword.
     */
    protected static final int AUTHENTICATION_TIME = 300000;

//- Public Construction Method

    public IWContentConnector( Object config )
        throws BraveDorException
    {
        super( config );
        // getConfiguration tokenizes _connectString, so it must hold the raw string before that
        // call.
        _connectString = connectString;

        // Empty edition and prefix are the defaults when the configuration string omits Edition or
        // UrlPrefix.
        _edition = "";
        _urlPrefix = "";

        if ( !getConfiguration() )
        {
           throw new BraveDorException( "No server specified." );
        }

        if ( !connectToServer() )
        {
            throw new BraveDorException( "Unable to connect to server: " + _host );
        }

        // The result is not checked here; hasMoreKeys and nextKey call initialize again while
        // _iterator is still null.
        initialize();
    }

//- Public Methods

    public BraveDorContentKey nextKey()
       throws BraveDorException
    {
        try
        {
            if ( !initialized() )
            {
                initialize();
            }

            // With no pending item, hasMoreKeys advances the iterator and loads the next match
            // into _item, or reports that none is left.
            if ( _item == null )
            {
                if ( !hasMoreKeys() )
                {
                    return null;
                }
            }

            String id = getRelativePath( _item.getPath( _fileSysService ) );
            String editionId = _edition;
            String url = getUrl( _item );
            String type = getMimeType( _item );
            String signature = getSignature( _item );

            BraveDorContentKey key = new BraveDorContentKey( id, editionId, url, type, signature, false );

            // Clearing the look-ahead makes the next hasMoreKeys call advance instead of returning
            // the same item again.
            _item = null;
            return key;
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
        }
        catch ( Exception e )
        {
            reportError( "Fatal Error: " + e.toString() );
        }

        // Reached only after a caught exception has been printed, so every failure surfaces to the
        // caller as BraveDorException.
        throw new BraveDorException( "Unable to build the next key on " + _host );
    }

    public boolean hasMoreKeys()
        throws BraveDorException
    {
        if ( !initialized() && !initialize() )
        {
            throw new BraveDorException( "Unable to look up " + _connectString + " on " + _host );
        }

        // Both the iterator and the look-ahead are spent, so nothing more can be returned without
        // a reset.
        if ( !_iterator.hasNext() && ( _item == null ) )
        {
            return false;
        }

        if ( _item != null )
        {
            // A pending item not yet consumed by nextKey is reported again without advancing, so
            // repeated calls are idempotent.
            return true;
        }

        try
        {
            while ( _iterator.hasNext() )
            {
                _item = (IWPathNamedObject) _iterator.next();

                String pathValue = _item.getPath( _fileSysService );

                // Look ahead so we know if it has more items.
                if ( pathValue.indexOf( _connectString ) >= 0 )
                {
                    int kind = _item.getKind();

                    if ( kind == 13 )
                    {
                        _content.put( _item, pathValue );
                        return true;
                    }
                }
            }

            // No match remained, so the look-ahead is dropped to keep the check above consistent
            // on later calls.
            _item = null;
            return false;
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
        }
        catch ( Exception e )
        {
            reportError( "Fatal Error: " + e.toString() );
        }

        throw new BraveDorException( "Unable to read the next item on " + _host );
    }

    public boolean resetKeyEnumerator()
        throws BraveDorException
    {
        if ( !initialized() )
        {
            initialize();
        }

        _item = null;
        // Replays only the items recorded in _content during earlier enumeration, not a fresh
        // listing from the server.
        _iterator = _content.keySet().iterator();
        return true;
    }

    public BraveDorContent getContentByKey( String key, Object options )
        throws BraveDorException
    {
        // The key is the relative id from nextKey; getIWObject joins it back onto the connect
        // path.
        return new BraveDorContent( getContent( (IWSimpleFile) getIWObject( key ) ), false );
    }

    public java.util.HashMap getMetadataByKey( String key, Object options )
        throws BraveDorException
    {
        HashMap iwMetaData = getMetaData( (IWSimpleFile) getIWObject( key ) );
        Iterator keys = iwMetaData.keySet().iterator();
        java.util.HashMap resultMap = new java.util.HashMap();
        traceMetadata( getIWObject( key ) );

        while ( keys.hasNext() )
        {
            String newKey = null;
            String oldKey = (String) keys.next();

            // Strips the 18-character prefix "TeamSite/Metadata/", so "TeamSite/Metadata/Title"
            // becomes "Title". Other names pass through unchanged.
            if ( oldKey.startsWith( "TeamSite/Metadata/" ) )
            {
                newKey = oldKey.substring( 18 );
            }
            else
            {
                newKey = oldKey;
            }

            if ( newKey != null )
            {
                resultMap.put( newKey, iwMetaData.get( oldKey ) );
            }
        }

        return resultMap;
    }


    /**
     * Builds "modTimeMillis-crc" by feeding every metadata name and value into a CRC32. For
     * example, a modification time of 5000 ms and a CRC of 42 give "5000-42". Any change to the
     * date or to a metadata value changes the signature. The bytes are fed in map iteration order.
     */
    protected String getSignature( IWPathNamedObject item )
    {
        Date modDate = getLastModDate( item );
        HashMap metaData = getMetaData( (IWSimpleFile) item );
        CRC32 crc = new CRC32();

        Iterator iterator = metaData.keySet().iterator();

        while ( iterator.hasNext() )
        {
            Object key = iterator.next();
            crc.update( ( (String) key ).getBytes() );
            crc.update( ( (String) metaData.get( key ) ).getBytes() );
        }

        String sig = "" + modDate.getTime() + '-' + crc.getValue();

        try
        {
            trace( getRelativePath( item.getPath( _fileSysService ) ) + "'s Signature: [" + sig + "]" );
        }
        catch ( RemoteException e )
        {
            reportError( "" + e );
        }

        return sig;
    }

    protected IWPathNamedObject getIWObject( String id )
    {
        try
        {
            // For example, connect path "/r/ws" and id "docs/a.html" are looked up as
            // "/r/ws/docs/a.html".
            return IWPathNamedObject.lookupByPath( _fileSysService, urlConcat( _connectString, id ), false ); //get IW object from id
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
            return null;
        }
    }

    protected boolean initialized()
    {
        // Initialization counts as done exactly when an item iterator exists, whatever edition or
        // map state is present.
        if ( _iterator == null )
        {
            return false;
        }

        return true;
    }

    protected void traceMetadata( IWPathNamedObject item )
    {
        if ( !_debug )
        {
            return;
        }

        HashMap iwMetaData = getMetaData( (IWSimpleFile) item );
        Iterator keys = iwMetaData.keySet().iterator();

        if ( keys.hasNext() )
        {
            trace( "Metadata:" );
        }

        while ( keys.hasNext() )
        {
            String oldKey = (String) keys.next();
            trace( "      [" + oldKey + "]:" + (String) iwMetaData.get( oldKey ) );
        }
    }

    /**
     * Resolves the edition, appends it to the connect path once, then opens the item iterator.
     * Edition handling is skipped when the path contains "STAGING". "latest" is replaced by the
     * real edition name once one is found, so it is not looked up again.
     */
    protected boolean initialize()
    {
        _content = new HashMap();

        // Skips edition handling when no edition is set, when the path contains "STAGING", or when
        // the path already ends with "EDITION/<edition>". The last test keeps repeated initialize
        // calls from appending the edition twice.
        if ( ( _edition != null ) && ( _edition != "" ) && ( _connectString.indexOf( "STAGING" ) < 0 )
             && !_connectString.endsWith( "EDITION/" + _edition ) )
        {
            // If the edition is latest, we need to find the most
            // latest edition.
            if ( _edition.equals( "latest" ) )
            {
                _edition = getLatestEdition();

                if ( _edition == null )
                {
                    // Restores "latest" so a later initialize retries the lookup. Returning before
                    // _iterator is set keeps initialized() false.
                    _edition = "latest";
                    return false;
                }

                System.out.println( "Using " + _edition + " as the latest edition." );
            }

            // Modify the connect string to get stuff from the edition area.
            if ( _connectString.charAt( _connectString.length() - 1 ) == '/' )
            {
                _connectString = _connectString + "EDITION/" + _edition;
            }
            else
            {
                _connectString = _connectString + "/EDITION/" + _edition;
            }
        }

        try
        {
            IWPathNamedObject selectedFolder;
            trace( "Looking up: " + _connectString );
            selectedFolder = IWPathNamedObject.lookupByPath( _fileSysService, _connectString, true ); //Search the Folder speified by the user

            // Select the related items of this folder.
            IWPathNamedObject.SimpleSelector sel = new IWPathNamedObject.SimpleSelector();
            // The selector mask and the relation constant below are passed to the server as they
            // stand and decide which related items the iterator yields.
            sel.acceptKindMask = 4096;

            _iterator = selectedFolder.getRelatedIterator( _fileSysService,
                                                           7493989779944505345L,
                                                           sel,
                                                           0,
                                                           0 );
            return true;
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
            return false;
        }
        catch ( Exception e )
        {
            reportError( "Fatal Error: " + e.toString() );
            return false;
        }
    }

    /**
     * Scans the EDITION folder under the connect path and keeps the path of the kind-10 item with
     * the newest lastContentModTime. The strict after() test keeps the first item on a tie. It
     * returns null when there is no such item or on a remote error.
     */
    protected String getLatestEdition()
    {
        try
        {
            String lastPath = null;
            String editionDirectoryPath = _connectString + "/EDITION";
            IWPathNamedObject editionRoot = IWPathNamedObject.lookupByPath( _fileSysService, editionDirectoryPath, false );
            Iterator iterator = editionRoot.getRelatedIterator( _fileSysService, 2305843009213693953L, null, 0, 0 );
            java.util.Date latestEditionDate = null;

            while ( iterator.hasNext() )
            {
                IWPathNamedObject edition = (IWPathNamedObject) iterator.next();

                if ( edition.getKind() != 10 )
                {
                    continue;
                }

                IWPathNamedObject.Data data = edition.getPathNamedObjectData( _fileSysService );

                if ( ( latestEditionDate == null ) || ( data.lastContentModTime.after( latestEditionDate ) == true ) )
                {
                    edition.getPath( _fileSysService );
                    latestEditionDate = data.lastContentModTime;
                    lastPath = edition.getPath( _fileSysService );
                }
            }

            if ( lastPath == null )
            {
                return null;
            }

            int idx = lastPath.lastIndexOf( "EDITION/" );

            if ( idx < 0 )
            {
                return null;
            }

            // Skips the 8 characters of "EDITION/", so "/r/ws/EDITION/e7" yields "e7".
            return lastPath.substring( idx + 8 );
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
            return null;
        }
    }

    /**
     * Every failure is reported and turned into false. The constructor then throws
     * BraveDorException naming the host.
     */
    protected boolean connectToServer()
    {
        // Both services are located by "//host/ServiceName" URLs on the configured host.
        String hostAccessServiceUrl = "//" + _host + "/IWAccessService";
        String hostFileSysServiceUrl = "//" + _host + "/IWFileSysService";
        IWAccessService hostAccessService;
        String username = _userName;
        String groupname = _groupName;

        try
        {
            trace( "Connecting to service " + hostAccessServiceUrl );
            hostAccessService = (IWAccessService) IWService.locate( hostAccessServiceUrl );
            trace( "Connecting to service " + hostFileSysServiceUrl );
            _fileSysService = (IWFileSysService) IWService.locate( hostFileSysServiceUrl );

            int namespace = IWTrustee.getRecommendedTrusteeNameSpace( hostAccessService );

            if ( namespace == 3 )
            { // Domain style
                username = _domainName + "\\" + username;
                groupname = _domainName + "\\" + groupname;
            }

            trace( "Authenticating...." );
            IWAccessorAuthentication access = IWAccessorAuthentication.authenticateUserByPassword( hostAccessService, username, null, _password, AUTHENTICATION_TIME );
            // The authentication is attached to the file-system service context, and every later
            // lookup and read through _fileSysService goes through that context.
            _fileSysService.getContext().setAccessorAuthentication( access );
            return true;
        }
        catch ( IWServiceLocator.UnknownServiceException e )
        {
            reportError( "Error: Unkonwn service: " + e.getMessage() );
            return false;
        }
        catch ( IWServiceLocator.UnknownDescriptorException e )
        {
            reportError( "Error: Unable to connect to host " + _host + ": " + e.getMessage() );
            return false;
        }
        catch ( IWTrustee.UnknownNameException e )
        {
            reportError( "Error: Unable to connect to host " + _host + ": " + e.getMessage() );
            return false;
        }
        catch ( IWAccessor.AuthenticateException e )
        {
            reportError( "Error: Unable to connect to host " + _host + ": " + e.getMessage() );
            return false;
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
            return false;
        }
        catch ( Exception e )
        {
            reportError( "Error: Unable to connect to host " + _host + ": " + e.getMessage() );
            return false;
        }
    }

    /**
     * Maps the lower-cased text from the last '.' of the path to a type written with ':' instead
     * of '/'. A path with no '.' is treated as ".txt", and any unlisted extension also gives
     * "text:plain". For example, "/r/Report.PDF" gives ".pdf" and then "application:pdf".
     */
    protected String getMimeType( IWPathNamedObject item )
    {
        try
        {
            String path = item.getPath( _fileSysService );
            String extention;

            if ( path.lastIndexOf( '.' ) < 0 )
            {
                extention = ".txt";
            }
            else
            {
                extention = path.substring( path.lastIndexOf( '.' ) ).toLowerCase();
            }

            if ( extention.equals( ".html" ) || extention.equals( ".htm" ) )
            {
                return "text:html";
            }
            else if ( extention.equals( ".xls" ) )
            {
                return "application:vnd.ms-excel";
            }
            else if ( extention.equals( ".ppt" ) )
            {
                return "application:vnd.ms-powerpoint";
            }
            else if ( extention.equals( ".doc" ) )
            {
                return "application:msword";
            }
            else if ( extention.equals( ".pdf" ) )
            {
                return "application:pdf";
            }
            else if ( extention.equals( ".jpg" ) || extention.equals( ".jpeg" ) || extention.equals( ".bmp" ) )
            {
                return "image";
            }
            else if ( extention.equals( ".gif" ) )
            {
                return "image:gif";
            }

            return "text:plain";
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
            return "text:plain";
        }
    }

    protected long getFileSize( IWSimpleFile file )
    {
        try
        {
            IWSimpleFile.Data simpleData = file.getSimpleFileData( _fileSysService );

            if ( simpleData == null )
            {
                // Missing file data counts as an empty file; a remote error instead gives -1,
                // which getContent treats as failure.
                return 0;
            }

            return simpleData.numContentBytes;
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
            return -1;
        }
    }

    protected byte[] getContent( IWSimpleFile file )
    {
        try
        {
            // The buffer is sized from the reported byte count, cast to int; -1 was reported already.
            long size = getFileSize( file );

            if ( size < 0 )
            {
                return null;
            }

            // readFully below fills exactly this many bytes, so a zero-byte file yields an empty
            // array after opening the stream.
            byte[] contents = new byte[ (int) size ];
            IWFileInputStream stream;
            stream = new IWFileInputStream( _fileSysService, file.open( _fileSysService ) );

            if ( contents == null )
            {
                reportError( "Error: Unable to allocate enought memory for file " + file.getPath( _fileSysService ) );
                return null;
            }

            try
            {
                new DataInputStream( stream ).readFully( contents );
            }
            finally
            {
                // The stream is closed whether or not the read fails, and an IOException is still
                // reported by the outer catch.
                stream.close();
            }

            return contents;
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
            return null;
        }
        catch ( IOException e )
        {
            reportError( "Error: unable to read file. " + e.getMessage() );
            return null;
        }
    }

    protected HashMap getMetaData( IWSimpleFile file )
    {
        try
        {
            // Returns the library's own HashMap type; null on a remote error.
            return file.getVarNameToValueMap( _fileSysService, null );
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
            return null;
        }
    }

    /**
     * Joins two path parts with exactly one '/' between them. For example, ("a", "b") and ("a/",
     * "/b") both give "a/b". If either part is null or empty, the other is returned unchanged.
     */
    protected String urlConcat( String s1, String s2 )
    {
        if ( ( s1 == null ) || ( s1.length() == 0 ) )
        {
            return s2;
        }
        else if ( ( s2 == null ) || ( s2.length() == 0 ) )
        {
            return s1;
        }

        if ( s1.charAt( s1.length() - 1 ) != '/' )
        {
            s1 = s1 + "/";
        }

        if ( ( s2.charAt( 0 ) == '/' ) && ( s2.length() > 1 ) )
        {
            return s1 + s2.substring( 1 );
        }
        else
        {
            return s1 + s2;
        }
    }

    protected String getUrl( IWPathNamedObject item )
    {
        try
        {
            return urlConcat( _urlPrefix, getRelativePath( item.getPath( _fileSysService ) ) );
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
            return "";
        }
    }

    /**
     * Returns the text after the connect string and the separator that follows it. For example,
     * full path "/root/ws/docs/a.html" with connect string "ws" gives index 6, then
     * "ws/docs/a.html", then "docs/a.html". The cut happens only when the index is above 0;
     * otherwise the full path is returned.
     */
    protected String getRelativePath( String sFullPath )
    {
        int idx = sFullPath.indexOf( _connectString );

        if ( idx > 0 )
        {
            return sFullPath.substring( idx ).substring( _connectString.length() + 1 );
        }

        trace( "Unable to find relative path for " + sFullPath );
        return sFullPath;
    }

    protected Date getLastModDate( IWPathNamedObject item )
    {
        try
        {
            return item.getPathNamedObjectData( _fileSysService ).lastContentModTime;
        }
        catch ( RemoteException e )
        {
            reportError( "Error: an error occured on " + _host + ": " + e.getMessage() );
            return null;
        }
    }

    /**
     * Adjusts the shared static indentation used by trace, two spaces per level.
     */
    protected void indent()
    {
        _indent += 2;
        return;
    }

    protected void dedent()
    {
        _indent -= 2;
        return;
    }

    /*
    * getConfiguration
    *
    *    Reads the connectString information. The connectString should be in the following format:
    *
    *       path&Host=XX&User=XX&Passwd=XX&Group=XX&Domain=XX&UrlPrefix=XX&Edition=XX&Debug=XX
    *
    */
    protected boolean getConfiguration()
    {
        // Both '=' and '&' are delimiters, so after the leading path the tokens alternate between
        // key and value. An empty value produces no token, so the following key would be read as
        // the value. A key at the very end with no value makes nextToken throw
        // NoSuchElementException.
        StringTokenizer tok = new StringTokenizer( _connectString, "=&" );

        // The first token is the path to connect to.
        if ( tok.hasMoreElements() )
            _connectString = tok.nextToken();

        // Now parse the rest of the args.
        while ( tok.hasMoreTokens() )
        {
            // Keys are trimmed and values are not. The value after an unrecognized key is read as
            // the next key and ignored unless it matches one.
            String key = tok.nextToken().trim();

            if ( key.equals( "User" ) )
            {
                _userName = tok.nextToken();
            }
            else if ( key.equals( "Passwd" ) )
            {
                _password = tok.nextToken();
            }
            else if ( key.equals( "Host" ) )
            {
                _host = tok.nextToken();
            }
            else if ( key.equals( "Group" ) )
            {
                _groupName = tok.nextToken();
            }
            else if ( key.equals( "Domain" ) )
            {
                _domainName = tok.nextToken();
            }
            else if ( key.equals( "UrlPrefix" ) )
            {
                _urlPrefix = tok.nextToken(); // Fully spefied url prefix
            }
            else if ( key.equals( "Edition" ) )
            {
                _edition = tok.nextToken();
            }
            else if ( key.equals( "Debug" ) )
            {
                // "1" and "0" are accepted, and any other text is true only when Boolean.valueOf
                // reads it as "true", ignoring case.
                String value = tok.nextToken();

                if ( value.equals( "1" ) )
                {
                    _debug = true;
                }
                else if ( value.equals( "0" ) )
                {
                    _debug = false;
                }
                else
                {
                    _debug = Boolean.valueOf( value );
                }
            }
        }

        if ( ( _host == null ) || ( _host.equals( "" ) ) )
        {
            reportError( "Error: No \"Host\" value defined in the post section of the start rule!" );
            return false;
        }

        if ( ( _userName == null ) || ( _userName.equals( "" ) ) )
        {
            reportError( "Error: No \"User\" value defined in the post section of the start rule!" );
            return false;
        }

        // Only a missing password is rejected; an explicitly empty one is not, unlike the other
        // required values.
        if ( _password == null )
        {
            reportError( "Error: No \"Passwd\" value defined in the post section of the start rule!" );
            return false;
        }

        if ( ( _groupName == null ) || ( _groupName.equals( "" ) ) )
        {
            reportError( "Error: No \"Group\" value defined in the post section of the start rule!" );
            return false;
        }

        if ( ( _domainName == null ) || ( _domainName.equals( "" ) ) )
        {
            reportError( "Error: No \"Domain\" value defined in the post section of the start rule!" );
            return false;
        }

        return true;
    }

    /**
     * Copies every entry from the library map into a standard java.util.HashMap. Keys and values
     * are carried over by reference.
     */
    protected java.util.HashMap convertMap( HashMap map )
    {
        java.util.HashMap newMap = new java.util.HashMap();
        Iterator keys = map.keySet().iterator();

        while ( keys.hasNext() )
        {
            Object key = keys.next();
            newMap.put( key, map.get( key ) );
        }

        return newMap;
    }

    protected void trace( String msg )
    {
        if ( _debug )
        {
            // Builds a prefix of _indent spaces; when _indent is zero or negative the message is
            // printed unindented.
            String space = new String( "" );

            for ( int i = 0; i < _indent; i++ )
                space = space + " ";

            System.out.println( space + msg );
        }

        return;
    }

    /**
     * Errors are printed to standard output, not thrown. Callers go on with null, false, "" or a
     * default value; nextKey and hasMoreKeys throw after it.
     */
    protected static void reportError( String msg )
    {
        System.out.println( msg );
    }
}
