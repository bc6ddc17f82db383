/*
 * Defines a Java content source. It lists identifiers through an iterator, full or delta, and
 * returns values, versions and rich documents per identifier and field. It also serves registered
 * views by integer id and describes its fields.
 */
package com.bravedor.content;

import com.bravedor.exception.BaseException;

import java.util.Vector;

public interface iSource {
	public iIterator getIterator(boolean delta) throws BaseException;
	public Vector getOutput() throws BaseException;
	public RichDocument getRichValue(String identifier, String name, RichDocument doc) throws BaseException;
	public Object getValue(String identifier, String name, RichDocument doc) throws BaseException;
	public String getVersion(String identifier, String name, RichDocument doc) throws BaseException;
	public Vector getViewValue(String identifier, Integer viewId) throws BaseException;
	public String getViewVersion(String identifier, Integer viewId) throws BaseException;
	public void registerView(Integer viewId, Vector sourceFields) throws BaseException;
	public Vector getSourceFields() throws BaseException;
}
