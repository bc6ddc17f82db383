/*
 * Holds one document key together with the edition, return URL, MIME type, signature and
 * link-following flag that go with it; the constructor sets every field and the class offers only
 * getters. BraveDorContentConnector turns a returned key into a six-element list in that same
 * field order, with the flag as 1 or 0.
 */
package com.bravedor.javaAPI;

public class BraveDorContentKey {
    
    /** Creates a new instance of BraveDorContentKey */
    public BraveDorContentKey(String k, Object e, String url, String mime, String signat, boolean follow) {
        // No argument is checked, so any of these fields may be null.
        key=k;
        edition=e;
        returnUrl=url;
        mimeType=mime;
        signature=signat;
        followHtmlLinks=follow;
    }
    
    public String getKey() {
        return key;
    }
    
    
    public Object getEdition() {
        return edition;
    }
    
    
    public String getReturnUrl() {
        return returnUrl;
    }
    
    
    public String getMimeType() {
        return mimeType;
    }
    
    
    public String getSignature() {
        return signature;
    }
    
    
    public boolean followHtmlLinks() {
        return followHtmlLinks;
    }
    
    /**
     * Prints one labelled line per field, joined by newlines with none after the last; null fields
     * appear as null.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Key: ");
        buf.append(key);
        buf.append("\n");
        buf.append("edition: ");
        buf.append(edition);       
        buf.append("\n");
        buf.append("returnUrl: ");
        buf.append(returnUrl);
        buf.append("\n");
        buf.append("mimeType: ");
        buf.append(mimeType);
        buf.append("\n");
        buf.append("signature: ");
        buf.append(signature);
        buf.append("\n");
        buf.append("followHtmlLinks: ");
        buf.append(followHtmlLinks);
        return buf.toString();
    }
    

    private String key;
    
    private Object edition;
    
    private String returnUrl;
    
    private String mimeType;
    
    private String signature;
    
    private boolean followHtmlLinks;
}
