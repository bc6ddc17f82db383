/*
 * Builds BaseException objects from messages or throwables, and opens connections through a JDBC
 * helper. newError joins a chain of SQLExceptions into one message. DriverConnect unpacks a
 * converted Vector of four strings. It maps each kind of failure to a BaseException that names the
 * contentSource.txt setting to check.
 */
package com.bravedor.content.db;

import com.bravedor.exception.BaseException;
import com.bravedor.pyJava.pyj;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Opens JDBC connections and turns SQL errors into BaseException objects.
 */

class mxJDBC {

	private JDBC jdbc;

	/**
	 * oArgs is ignored; the JDBC helper is created once and reused by every DriverConnect call.
	 */
	public mxJDBC(Object oArgs) {
		jdbc = new JDBC();
	}

	public static BaseException newError(String message) {
		return new BaseException(message);
	}

	/**
	 * The SQLException cast is tried first. For any other Throwable the cast throws
	 * ClassCastException, and the fallback uses that throwable's plain message instead.
	 */
	public static BaseException newError(Throwable t) {
		try {
			StringBuffer sb = new StringBuffer();
			createExceptionMessage((SQLException) t, sb, 0);
			return newError(sb.toString());
		} catch (ClassCastException exp) {
			return newError(t.getMessage());
		}
	}

	/**
	 * Appends the message, the error code and, if present, the SQL state. It then recurses into
	 * the next chained exception on a new line, so a chain of two errors gives two lines. level is
	 * passed down but not otherwise used.
	 */
	protected static void createExceptionMessage(SQLException e, StringBuffer sb, int level) {
		sb.append(e.getMessage());
		sb.append(" [SQLCode: " + e.getErrorCode() + "]");
		if (e.getSQLState() != null)
			sb.append(", [SQLState: " + e.getSQLState() + "]");
		if (e.getNextException() != null) {
			sb.append(System.getProperty("line.separator"));
			createExceptionMessage(e.getNextException(), sb, level + 1);
		}
	}

	/**
	 * Opens a connection using the driver class name, connect URL, user and
	 * password passed in oArgs.
	 *
	 * @param oArgs
	 *                  Driver class name, connect URL, user and password
	 * @throws BaseException
	 *                  If the connection cannot be established
	 */

	public Object DriverConnect(Object oArgs) throws BaseException {
		// Arguments are read by position 0 to 3. A list shorter than four throws
		// ArrayIndexOutOfBoundsException here, before the try, so none of the handlers below catch
		// it.
		Vector args = (Vector) pyj.convertToJava(oArgs);
		String driverClassName = (String) args.get(0);
		String connectURL = (String) args.get(1);
		String user = (String) args.get(2);
		String passwd = (String) args.get(3);
		try {
			return jdbc.DriverConnect(driverClassName, connectURL, user, passwd);
		} catch (SQLException exp) {
			throw new BaseException("Failed to establish connection", "Connect specified by \"db_connect\": " + connectURL,
					"contentSource.txt", 
					"SQLException: " + exp.getMessage(), 
					"Check CLASSPATH, user name and password specified.", false, true);
		} catch (ClassNotFoundException exp) {
			throw new BaseException("Java driver class not found", "Class specified by \"driver\" cgi argument: " + driverClassName,
					"contentSource.txt",
					exp.getMessage(), 
					"Check CLASSPATH, package name and class name specified by \"driver\"", false, true);
		} catch (NoClassDefFoundError exp) {
			throw new BaseException("No class definition found", "Class specified by \"driver\": " + driverClassName,
					"contentSource.txt",
					exp.getMessage(), 
					"Check CLASSPATH, package name and class name specified by \"custom_interface\"", false, true);
		} catch (Exception exp) {
			// Any other failure from the helper, including runtime errors, is reported here with
			// both the URL and the driver class.
			throw new BaseException("Failed to establish connection", "Connect specified by \"db_connect\": " + connectURL
					+ " and specified by \"driver\": " + driverClassName, 
					"contentSource.txt", 
					"Unknown error: " + exp.getMessage(), 
					"Check CLASSPATH, package name and constructor of the class", false, true);
		}

	}

}
