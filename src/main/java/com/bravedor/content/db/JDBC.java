package com.bravedor.content.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens JDBC connections for mxJDBC.
 */
class JDBC {

	/**
	 * Loads the driver class, so that it registers with DriverManager, and opens a connection.
	 * An unknown class throws ClassNotFoundException, a refused connection SQLException.
	 */
	public Connection DriverConnect(String driverClassName, String connectURL, String user, String password)
			throws ClassNotFoundException, SQLException {
		Class.forName(driverClassName);
		return DriverManager.getConnection(connectURL, user, password);
	}

}
