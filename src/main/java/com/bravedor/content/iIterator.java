/*
 * Defines iteration over content identifiers: check isDone, fetch Vectors with next, then close.
 */
package com.bravedor.content;

import com.bravedor.exception.BaseException;

import java.util.Vector;

public interface iIterator {
	public void close() throws BaseException;
	public boolean isDone() throws BaseException;
	public Vector next() throws BaseException;
}
