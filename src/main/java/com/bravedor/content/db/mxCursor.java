/*
 * Wraps a Cursor built on a JDBC connection and gives it a one-argument method form. Most methods
 * turn their argument into a Java Vector with pyj.convertToJava, cast it, pass it to the matching
 * Cursor method and return null. The two fetch methods instead return the Cursor's result and
 * rewrap any failure as a BaseException.
 */
package com.bravedor.content.db;

import com.bravedor.exception.BaseException;
import com.bravedor.pyJava.pyj;

import java.sql.Connection;
import java.util.Vector;

public class mxCursor  {

	private Cursor cursor;

	/**
	 * The argument must be a java.sql.Connection; any other object fails the cast with
	 * ClassCastException while the wrapper is being built.
	 */
	public mxCursor(Object connection) {
		cursor = new Cursor((Connection) connection);
	}

	public String toString() {
		return cursor.toString();
	}

	public void close() {
		cursor.close();
	}


	/**
	 * The argument is ignored; this form only matches the one-argument shape of the other methods,
	 * and it always returns null.
	 */
	public Object close(Object oArgs) {
		close();
		return null;
	}

	/**
	 * oArgs is ignored. Any exception from the cursor becomes a BaseException that keeps only the
	 * original message, so the original exception type and stack trace are lost.
	 */
	public Object fetchall(Object oArgs) throws BaseException {
		try {
			return cursor.fetchall();
		} catch (Exception exp) {
			throw new BaseException("Failed to execute fetchall", exp.getMessage());
		}
	}

	/**
	 * Unlike the execute methods, this passes oArgs on without pyj conversion.
	 */
	public Object fetchmany(Object oArgs) throws BaseException {
		try {
			return cursor.fetchmany(oArgs);
		} catch (Exception exp) {
			throw new BaseException("Failed to execute fetchmany", exp.getMessage());
		}
	}

	/**
	 * Errors from the conversion, from the Vector cast or from the cursor are not wrapped; they
	 * propagate unchanged, unlike in the fetch methods.
	 */
	public Object executemany(Object oArgs) throws Exception {
		Vector args = (Vector) pyj.convertToJava(oArgs);
		cursor.executemany(args);
		return null;
	}

	public Object execute(Object oArgs) throws Exception {
		Vector args = (Vector) pyj.convertToJava(oArgs);
		cursor.execute(args);
		return null;
	}

	protected Object tables(Object oArgs) throws Exception {
		Vector args = (Vector) pyj.convertToJava(oArgs);
		cursor.tables(args);
		return null;
	}

	protected Object columns(Object oArgs) throws Exception {
		Vector args = (Vector) pyj.convertToJava(oArgs);
		cursor.columns(args);
		return null;
	}

	protected Object procedures(Object oArgs) throws Exception {
		Vector args = (Vector) pyj.convertToJava(oArgs);
		cursor.procedures(args);
		return null;
	}

	protected Object procedurecolumns(Object oArgs) throws Exception {
		Vector args = (Vector) pyj.convertToJava(oArgs);
		cursor.procedurecolumns(args);
		return null;
	}

	protected Object primarykeys(Object oArgs) throws Exception {
		Vector args = (Vector) pyj.convertToJava(oArgs);
		cursor.primarykeys(args);
		return null;
	}

	protected Object foreignkeys(Object oArgs) throws Exception {
		Vector args = (Vector) pyj.convertToJava(oArgs);
		cursor.foreignkeys(args);
		return null;
	}

	protected Object statistics(Object oArgs) throws Exception {
		Vector args = (Vector) pyj.convertToJava(oArgs);
		cursor.statistics(args);
		return null;
	}

	/**
	 * The argument is cast straight to String, without pyj conversion.
	 */
	protected Object typeinfo(Object oArgs) throws Exception {
		cursor.typeinfo((String) oArgs);
		return null;
	}

	protected Object tabletypeinfo(Object oArgs) throws Exception {
		cursor.tabletypeinfo();
		return null;
	}

}
