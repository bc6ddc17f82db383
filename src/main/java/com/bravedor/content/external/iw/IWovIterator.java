package com.bravedor.content.external.iw;

import com.bravedor.content.exception.InterfaceException;
import com.bravedor.content.iIterator;

import java.util.Vector;

/** 
Documentation

The IWovIterator class is a wrapper for the IWovInterface class that
implements iIterator on top of it.

Check iIterator for further information on overridden functions.
*/

public class IWovIterator implements iIterator {

	protected IWovInterface	myIWovInterface = null;
	
	public IWovIterator (IWovInterface iwovInterface) throws InterfaceException {
		myIWovInterface = iwovInterface;
		// The server lookup runs at construction, so a missing branch or remote failure surfaces
		// here as an InterfaceException.
		myIWovInterface.getIterator();
	}
	
	public void close() {
		// This only swaps the key iterator; the server connection is left as is.
		myIWovInterface.resetKeyEnumerator();
	}
	
	public boolean isDone() {
		return myIWovInterface.isDone();
	}
	
	public Vector next() {
		String entryName = myIWovInterface.nextKey();
		Vector entryItem = null;
		if (entryName != null) {
			entryItem = new Vector();
			// Each entry holds "a" followed by the path relative to the branch; null means no
			// entry was available.
			entryItem.addElement("a");
			entryItem.addElement(entryName);
		}
		return entryItem;
	}
}
