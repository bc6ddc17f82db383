/*
 * Checked exception carrying the HTTP response message of a failed query.
 */
package com.bravedor.serverPlugin;

class HttpError extends Exception {
	HttpError(String msg) {
		super(msg);
	}
};
