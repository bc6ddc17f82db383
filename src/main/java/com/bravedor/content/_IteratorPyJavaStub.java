/*
 * Wraps an iIterator so Python callers can drive it through close, isDone and next, each taking a
 * context argument it ignores; isDone reports its result as an Integer, 1 or 0.
 */
package com.bravedor.content;

import com.bravedor.exception.BaseException;

class _IteratorPyJavaStub {
	
	public iIterator iterator = null;
	
	public _IteratorPyJavaStub(iIterator anIterator) throws BaseException {
		iterator = anIterator;
	}

	public Object close(Object ctx) throws BaseException {
		iterator.close();
		return null;
	}

	public Object isDone(Object ctx) throws BaseException {
		if (iterator.isDone()) {
			return new Integer(1);
		} else {
			return new Integer(0);
		}
	}
	
	public Object next(Object ctx) throws BaseException {
		return iterator.next();
	}
}
