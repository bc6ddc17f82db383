package com.bravedor.content.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A cursor on a JDBC connection for mxCursor. Each call that runs a statement or asks the
 * catalogue makes its result the current one, which fetchall and fetchmany read row by row; a row
 * is a Vector of column values. With no current result they return no rows.
 *
 * List layouts (a missing trailing element counts as null):
 *   execute          [sql, [value, ...]]             the value list may be left out
 *   executemany      [sql, [[value, ...], ...]]      one value list a row
 *   tables           [catalog, schema, table, [type, ...]]
 *   columns          [catalog, schema, table, column]
 *   procedures       [catalog, schema, procedure]
 *   procedurecolumns [catalog, schema, procedure, column]
 *   primarykeys      [catalog, schema, table]
 *   foreignkeys      [catalog, schema, table]        the foreign keys the table holds
 *   statistics       [catalog, schema, table, unique, approximate]   1/0 truth values
 * Names of the schema, table, procedure and column are patterns where DatabaseMetaData takes one.
 * typeinfo takes a type name (null for all types).
 */
class Cursor {

	private Connection connection;
	private PreparedStatement statement;
	private ResultSet result;
	private String typeName;

	public Cursor(Connection connection) {
		this.connection = connection;
	}

	public String toString() {
		return "Cursor on " + connection;
	}

	public void close() {
		try {
			if (result != null)
				result.close();
			if (statement != null)
				statement.close();
		} catch (SQLException exp) {
			// nothing left to release
		}
		result = null;
		statement = null;
		typeName = null;
	}

	public void execute(Vector args) throws SQLException {
		close();
		statement = connection.prepareStatement((String) args.get(0));
		bind((Vector) arg(args, 1));
		if (statement.execute())
			result = statement.getResultSet();
	}

	public void executemany(Vector args) throws SQLException {
		close();
		statement = connection.prepareStatement((String) args.get(0));
		Vector rows = (Vector) args.get(1);
		for (int i = 0; i < rows.size(); i++) {
			bind((Vector) rows.get(i));
			statement.addBatch();
		}
		statement.executeBatch();
	}

	public Vector fetchall() throws SQLException {
		return fetch(Integer.MAX_VALUE);
	}

	/**
	 * At most size rows; null fetches one.
	 */
	public Vector fetchmany(Object size) throws SQLException {
		return fetch(size == null ? 1 : ((Integer) size).intValue());
	}

	public void tables(Vector args) throws SQLException {
		Vector types = (Vector) arg(args, 3);
		String[] typeArray = types == null ? null : (String[]) types.toArray(new String[types.size()]);
		current(meta().getTables(string(args, 0), string(args, 1), string(args, 2), typeArray));
	}

	public void columns(Vector args) throws SQLException {
		current(meta().getColumns(string(args, 0), string(args, 1), string(args, 2), string(args, 3)));
	}

	public void procedures(Vector args) throws SQLException {
		current(meta().getProcedures(string(args, 0), string(args, 1), string(args, 2)));
	}

	public void procedurecolumns(Vector args) throws SQLException {
		current(meta().getProcedureColumns(string(args, 0), string(args, 1), string(args, 2), string(args, 3)));
	}

	public void primarykeys(Vector args) throws SQLException {
		current(meta().getPrimaryKeys(string(args, 0), string(args, 1), string(args, 2)));
	}

	public void foreignkeys(Vector args) throws SQLException {
		current(meta().getImportedKeys(string(args, 0), string(args, 1), string(args, 2)));
	}

	public void statistics(Vector args) throws SQLException {
		current(meta().getIndexInfo(string(args, 0), string(args, 1), string(args, 2), truth(args, 3), truth(args, 4)));
	}

	public void typeinfo(String name) throws SQLException {
		current(meta().getTypeInfo());
		typeName = name;
	}

	public void tabletypeinfo() throws SQLException {
		current(meta().getTableTypes());
	}

	private DatabaseMetaData meta() throws SQLException {
		return connection.getMetaData();
	}

	private void current(ResultSet rs) {
		close();
		result = rs;
	}

	private void bind(Vector values) throws SQLException {
		for (int i = 0; values != null && i < values.size(); i++)
			statement.setObject(i + 1, values.get(i));
	}

	private Vector fetch(int size) throws SQLException {
		Vector rows = new Vector();
		while (result != null && rows.size() < size && result.next()) {
			if (typeName != null && !typeName.equalsIgnoreCase(result.getString("TYPE_NAME")))
				continue;
			Vector row = new Vector();
			for (int i = 1; i <= result.getMetaData().getColumnCount(); i++)
				row.addElement(result.getObject(i));
			rows.addElement(row);
		}
		return rows;
	}

	private static Object arg(Vector args, int i) {
		return i < args.size() ? args.get(i) : null;
	}

	private static String string(Vector args, int i) {
		return (String) arg(args, i);
	}

	private static boolean truth(Vector args, int i) {
		return new Integer(1).equals(arg(args, i));
	}

}
