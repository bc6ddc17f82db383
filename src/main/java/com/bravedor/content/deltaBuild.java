/*
 * Serves as a delta iterator over recorded content keys. Callers add deleted and modified
 * identifiers, then isDone and next walk them as two-element vectors tagged "d" or "a". The tagged
 * list is built lazily on the first isDone or next call, so identifiers added after that point are
 * not seen by the iteration. close does nothing.
 */
package com.bravedor.content;

import java.util.HashMap;
import java.util.Vector;

public class deltaBuild implements iIterator {
	
	// Iterates over the deleted ("d") identifiers followed by
	// the modified ("a") identifiers.
	
	protected Vector __deletedIdentifiers = new Vector(); // keys of content that has been deleted
	protected Vector __modifiedIdentifiers = new Vector(); // keys of content that has been modified
	protected Vector deltaIdentifiers = null;
	protected int deltaIndex = 0;
	public HashMap contentSourceFields = null;
	
	public deltaBuild(HashMap contentSourceFields) {
		this.contentSourceFields = contentSourceFields;
	}
	
    /**
     * A String, or null, is added as one entry. Any other value fails the cast and is read as a
     * Vector whose elements are appended in order.
     */
    public void addDeletedIdentifier(Object identifiers) {
    	try {
			String identifier = (String)identifiers;
			__deletedIdentifiers.addElement(identifier);
		} catch (Exception e) {
			Vector identifierList = (Vector)identifiers;
			for (int j = 0; j < identifierList.size(); j ++) {
				__deletedIdentifiers.addElement(identifierList.get(j));
			}
		}
	}
	
	public void addModifiedIdentifier(Object identifiers) {
		try {
			String identifier = (String)identifiers;
			__modifiedIdentifiers.addElement(identifier);
		} catch (Exception e) {
			Vector identifierList = (Vector)identifiers;
			for (int j = 0; j < identifierList.size(); j ++) {
				__modifiedIdentifiers.addElement(identifierList.get(j));
			}
		}			
	}
	
	/**
	 * A null tag returns the whole content source field map rather than one entry.
	 */
	public Object getContentSourceField(String tag) {
		if (tag == null) {
			return contentSourceFields;
		}
		return contentSourceFields.get(tag);
	}
	
	public Vector getDeletedIdentifiers() {
		return __deletedIdentifiers;
	}
	
	public Vector getModifiedIdentifiers() {
		return __modifiedIdentifiers;
	}
	
	public void close() {}
	
	protected void populateIdentifiers() {
		deltaIdentifiers = new Vector();
		for(int i = 0; i < __deletedIdentifiers.size(); i++) {
			Vector ident = new Vector();
			ident.addElement("d");
			ident.addElement(__deletedIdentifiers.get(i));
			deltaIdentifiers.addElement(ident);
		}
		for(int i = 0; i < __modifiedIdentifiers.size(); i++) {
			Vector ident = new Vector();
			ident.addElement("a");
			ident.addElement(__modifiedIdentifiers.get(i));
			deltaIdentifiers.addElement(ident);
		}
	}
	
	public boolean isDone() {
        if (deltaIdentifiers == null) {
            populateIdentifiers();
        }
        if (deltaIndex < deltaIdentifiers.size()) {
            return false;
		} else {
            return true;
		}
	}

	/**
	 * Returns the next [tag, key] pair and advances deltaIndex. Past the end it returns null but
	 * still advances the index, so isDone stays true.
	 */
	public Vector next() {
		if (deltaIdentifiers == null) {
            populateIdentifiers();
        }
		if (deltaIndex < deltaIdentifiers.size()) {
			Vector retVec = (Vector)deltaIdentifiers.get(deltaIndex);
			deltaIndex++;
			return retVec;
		} else {
			deltaIndex++;
            return null;
        }
	}
}
