package com.bravedor.serverPlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class represents an braveDor server, identified by its base URL, and
 * sends queries to it over HTTP. deathTime records when the server was last
 * marked as dead by the load balancer.
 */
class BraveDorServer {
	String _url = null;
	/**
	 * Milliseconds from currentTimeMillis, set only by the load balancer; 0 until the server is
	 * first marked dead.
	 */
	long deathTime = 0;
	protected static final int MAX_READ_ATTEMPTS = 3;
	protected static final int DELAY_BETWEEN_READ_ATTEMPT = 20;

	/**
	 * Constructor
	 * 
	 * @param url
	 *            BraveDor server URL (String)
	 */
	BraveDorServer(String url) {
		if (url.charAt(url.length() - 1) != '/') { // ensure last ch is /
			_url = new String(url + "/");
		} else {
			_url = url;
		}
	}

	/**
	 * Send the query URL to get an braveDor result.
	 * 
	 * @param query
	 *            braveDor dispatch query
	 * @return The braveDor result or null if the server could not send the result.
	 * @throws UnableToConnect
	 *             thrown if server failed to connect with an unrecoverable error.
	 * 
	 * @throws HttpError
	 *             thrown if http server failed to load the query
	 * @throws TimedoutWaiting
	 *             thrown if server took too long to respond
	 */
	String processQuery(String query) throws TimedoutWaiting, UnableToConnect, HttpError {
		String result = new String();
		URLConnection connection = null;
		InputStream in = null;

		try {
			// The query is appended as it is, with no encoding.
			connection = connect(_url + query);

			in = getStream((HttpURLConnection) connection);
			if (null == in) {
				return null;
			}
			result = getContent(in);
			((HttpURLConnection) connection).disconnect();
		} finally {
			// a failed read also closes the connection and its stream
			if (null != connection) {
				((HttpURLConnection) connection).disconnect();
			}
			in = null;
			connection = null;
		}
		return result;
	}

	/**
	 * Send the query URL to get an braveDor result and set the response cookie to
	 * keep session.
	 * 
	 * @param query
	 *            braveDor dispatch query
	 * 
	 * @param request
	 *            HttpServletRequest
	 * 
	 * @param response
	 *            HttpServletResponse
	 * 
	 * @return The braveDor result or null if the server could not send the result.
	 * @throws UnableToConnect
	 *             thrown if server failed to connect with an unrecoverable error.
	 * 
	 * @throws HttpError
	 *             thrown if http server failed to load the query
	 * @throws TimedoutWaiting
	 *             thrown if server took too long to respond
	 */
	String processQuery(String query, HttpServletRequest request, HttpServletResponse response) throws TimedoutWaiting, UnableToConnect, HttpError {
		String result = new String();
		URLConnection connection = null;
		InputStream inputStream = null;
		Map headers = null;
		String cookie = null;
		String userAgent = null;

		cookie = request.getHeader("Cookie");
		userAgent = request.getHeader("User-Agent");
		connection = connect(_url + query);

		// This must be set before getStream, because request properties cannot change once the
		// connection is open; forwarding the client's cookie keeps its server session.
		if (cookie != null)
			connection.setRequestProperty("Cookie", cookie);

		inputStream = getStream((HttpURLConnection) connection);
		// Headers are read after the stream opens, so they belong to the finished response.
		headers = getHeaders((HttpURLConnection) connection);
		if (headers != null) {
			// The map holds every value of a name, so each Set-Cookie header is relayed.
			List cookies = (List) headers.get("Set-Cookie");
			for (int i = 0; cookies != null && i < cookies.size(); i++) {
				response.addHeader("Set-Cookie", (String) cookies.get(i));
			}
		}

		if (null == inputStream) {
			return null;
		}
		try {
			result = getContent(inputStream);
		} finally {
			((HttpURLConnection) connection).disconnect();
		}

		return result;
	}

	/**
	 * Connects to an braveDor server with a given url.
	 * 
	 * @param url
	 *            URL to connect to.
	 * 
	 * @return A connection to the given URL.
	 * 
	 * @throw UnableToConnect if the url is ill-formed.
	 */
	URLConnection connect(String url) throws UnableToConnect {
		URL newUrl = null;
		URLConnection newConnection = null;
		try {
			trace("Connecting using: " + url);
			newUrl = new URL(url);
			// openConnection does not contact the server; connection failures show up later, in
			// getStream.
			newConnection = newUrl.openConnection();
		} catch (UnknownServiceException e) {
			throw new UnableToConnect(e.getMessage());
		} catch (MalformedURLException e) {
			throw new UnableToConnect(e.getMessage());
		} catch (IOException e) {
			throw new UnableToConnect(e.getMessage());
		}

		return newConnection;
	}

	/**
	 * Gets the stream associated with a given URL.
	 * 
	 * @param connection
	 *            URL connection to open input stream to get content from.
	 * 
	 * @return An open input stream.
	 * 
	 * @throw UnableToConnect if the stream is not open or another exception occured.
	 * @throw HttpError if the http server failed to respond
	 */
	InputStream getStream(HttpURLConnection connection) throws UnableToConnect, HttpError {
		InputStream inputStream = null;

		try {
			inputStream = connection.getInputStream();
		} catch (IOException e) {
			// If the status line can be read, the failure is an HttpError and there is no
			// failover; only when even that fails is it UnableToConnect, which is retried.
			try {
				throw new HttpError(connection.getResponseMessage());
			} catch (IOException e2) {
				throw new UnableToConnect(e2.getMessage());
			}
		}

		return inputStream;
	}

	/**
	 * Gets the response header fields of a given connection.
	 * 
	 * @param connection
	 *            URL connection to read the header fields from.
	 * 
	 * @return A map of header field names to the list of their values, in order.
	 * 
	 * @throw UnableToConnect if the headers could not be read.
	 * @throw HttpError if the http server failed to respond
	 */
	Map getHeaders(HttpURLConnection connection) throws UnableToConnect, HttpError {
		Map headerMap = null;

		try {
			// header names are case-insensitive: a server may send Set-cookie
			headerMap = new java.util.TreeMap(String.CASE_INSENSITIVE_ORDER);
			// Index 0 is the status line, whose key is null, so reading starts at 1; the first
			// null key ends the headers.
			int i = 1;
			while (true) {
				String key = connection.getHeaderFieldKey(i);
				String value = connection.getHeaderField(i);
				if (key == null) {
					break;
				}
				if (!headerMap.containsKey(key)) {
					headerMap.put(key, new ArrayList());
				}
				((List) headerMap.get(key)).add(value);
				i++;
			}
		} catch (Exception e) {
			try {
				throw new HttpError(connection.getResponseMessage());
			} catch (Exception e2) {
				throw new UnableToConnect(e2.getMessage());
			}
		}

		return headerMap;
	}

	/**
	 * Gets the content accessible by the input stream.
	 * 
	 * @param in
	 *            InputStream to get content from.
	 * 
	 * @return Content of a given stream if successfully got all the data
	 * 
	 * @throw TimedoutWaiting if the read timed out.
	 */
	String getContent(InputStream in) throws TimedoutWaiting {
		String content = new String();
		int len = 0;

		byte buf[] = new byte[256];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		try {
			// Read response
			while ((len = in.read(buf)) >= 0) {
				bytes.write(buf, 0, len);
			}
			// The whole response is decoded at once with the platform default charset, so no
			// character is split between two reads.
			content = bytes.toString();
		} catch (IOException e) {
			// Any read IOException, not only a timeout, is reported as TimedoutWaiting, so the
			// server is marked dead and the query is not retried.
			throw new TimedoutWaiting(e.getMessage());
		}

		return content;
	}

	/**
	 * Gets the content accessible by the input stream.
	 * 
	 * @param in
	 *            InputStream to get content from.
	 * 
	 * @return Content of a given stream if successfully got all the data
	 * 
	 * @throw TimedoutWaiting if the read timed out.
	 */
	String getContent(InputStream in, Map headers) throws TimedoutWaiting {
		String content = new String();
		int len = 0;

		byte buf[] = new byte[256];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		try {
			// Read response
			while ((len = in.read(buf)) >= 0) {
				bytes.write(buf, 0, len);
			}
			content = bytes.toString();
		} catch (IOException e) {
			throw new TimedoutWaiting(e.getMessage());
		}

		return content;
	}

  void trace(String msg){
  }  
  
	/**
	 * Return the server base URL
	 */
	public String toString() {
		// The base URL with its trailing slash, used in trace messages.
		return (_url);
	}
};
