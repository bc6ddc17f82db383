package com.bravedor.serverPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is used to pass the http query to one braveDor server and has the
 * ability to manage several braveDor servers in a round-robin strategy.
 * braveDor servers to use are passed in constructor's parameters.
 * Defective servers are set aside and used again after a recovery delay. If a
 * given server fails to connect, the query is retried on other servers up to
 * MAX_SHOPPING_ATTEMPTS times.
 */
class BraveDorLoadBalancer {

	/**
	 * Each server object sits in the active list or the dead list, and moves between them as it
	 * fails and recovers.
	 */
	protected ArrayList _activeServers = null;
	protected ArrayList _deadServers = null;
	/**
	 * Index into _activeServers of the server last handed out by getActiveServer.
	 */
	protected int _ptrActive = 0;
	/**
	 * Serves as the loop index of resurrectOldDeadServers and as the index that
	 * resurrectCurrentDeadServer removes.
	 */
	protected int _ptrDead = 0;
	/**
	 * In milliseconds: a recovery delay of 20 seconds is stored as 20000.
	 */
	protected long _retryDelayInMillis = 0;
	protected boolean _oneServer = false; // exemple : deactivate round-robin

	/**
	 * Allows 6 attempts in total: the first call at shoppingCount 0, then retries at 1 through 5.
	 */
	protected static final int MAX_SHOPPING_ATTEMPTS = 5;

	/**
	 * Constructor
	 * 
	 * @param servers
	 *            list containing braveDor server URLs
	 * @param takeoverDelayInSec
	 *            maximum number of seconds allowed to read braveDor result
	 * @param recoveryDelayInSec
	 *            time delay in seconds before trying to use a defective server
	 *            again
	 * @param oneServer
	 *            true to always use the current server instead of round-robin
	 */
	public BraveDorLoadBalancer(List servers, double takeoverDelayInSec, double recoveryDelayInSec, boolean oneServer) {
		/* Adds the server to the internal active list */
		_activeServers = new ArrayList();
		_deadServers = new ArrayList();

		_oneServer = oneServer;

		ListIterator iterator = servers.listIterator();
		BraveDorServer braveDorServer = null;
		String url = null;

		trace("Will load balance among:");
		while (iterator.hasNext()) {
			url = (String) (iterator.next());
			// Later on, the pointers and both lists change only under the balancer's own lock
			// (getActiveServer, setCurrentServerAsDead, resurrectOldDeadServers).
			synchronized (_activeServers) {
				braveDorServer = new BraveDorServer(url);
				_activeServers.add(braveDorServer);
				trace("   " + braveDorServer);
			}
		}

		_ptrActive = 0;
		_ptrDead = 0;
		_retryDelayInMillis = (long) (recoveryDelayInSec * 1000.0);
		// This is a process-wide property, so it covers other URL connections in the JVM that set
		// no read timeout of their own; 11 seconds becomes "11000".
		System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf((int) (takeoverDelayInSec * 1000.0)));
	}

	/**
	 * Send the query URL to get an braveDor result. In case of failure a XML
	 * error (braveDor type) is returned.
	 * 
	 * @param httpQuery
	 *            braveDor HTTP query to send
	 * @return the braveDor result from the braveDor server or in case of failure
	 *         a XML error
	 */
	public String sendRequest(String httpQuery) {
		return sendRequest(httpQuery, 0);
	}
  
  /**
	 * Send the query URL to get an braveDor result. In case of failure a XML
	 * error (braveDor type) is returned.
	 * 
	 * @param httpQuery
	 *            braveDor HTTP query to send
	 * @param request
	 *			  HttpServletRequest
	 * @param response
	 *			  HttpServletResponse
	 * @return the braveDor result from the braveDor server or in case of failure
	 *         a XML error
	 */
	public String sendRequest(String httpQuery, HttpServletRequest request, HttpServletResponse response){ 
    return sendRequest(httpQuery, 0, request, response);
  }

	/**
	 * @return an braveDor error as an XML string
	 */
	protected String getXmlError() {
		return getXmlError("Internal Error.");
	}

	/**
	 * Builds the braveDor error XML for a given message
	 * 
	 * @param errorMessage
	 *            message to build an error for
	 * @return an braveDor error as an XML string
	 */
	protected String getXmlError(String errorMessage) {
		// keep the message from closing the CDATA section early
		String safeMessage = (errorMessage == null) ? null : errorMessage.replace("]]>", "]]]]><![CDATA[>");
		// The error type is always 6120 and only the explanation varies; a null message becomes
		// the text "null" inside the CDATA.
		String xmlError = "<?xml version=\"1.0\" " + "encoding=\"iso-8859-1\"?>" + "<BRAVEDOR_RESPONSE "
				+ "xmlns:braveDor=\"http://ns.example\" " + "system_version=\"braveDor: " + "server plug-in 1.0\" "
				+ "response_version=\"1.0\"> " + "<SESSION_DATA> " + "<SYSTEM_ERROR> "
				+ "<SYSTEM_ERROR_TYPE> <![CDATA[ " + "6120" + " ]]> " + "</SYSTEM_ERROR_TYPE> "
				+ "<SYSTEM_ERROR_EXPLANATION> ".concat("<![CDATA[") + safeMessage + "]]> "
				+ "</SYSTEM_ERROR_EXPLANATION> " + "</SYSTEM_ERROR> " + "</SESSION_DATA> " + "</BRAVEDOR_RESPONSE>";
		return xmlError;
	}

	/**
	 * Passes the HTTP query to an braveDor server. Can fallback to other servers
	 * if the one used is dead.
	 * 
	 * @param httpQuery
	 *            braveDor query to pass to the braveDor server
	 * @param shoppingCount
	 *            internal counter telling us how much we tried to shop other
	 *            servers
	 * @return The braveDor result or an XML error (in case of failure)
	 */
	protected String sendRequest(String httpQuery, int shoppingCount) {

		// Servers whose recovery delay has passed rejoin before selection, so a revived server can
		// take this very request.
		resurrectOldDeadServers();

		BraveDorServer braveDorServer = null;
		String result = null;
		// Every call advances the round-robin pointer, retries included; a list emptied by another
		// request meanwhile gives null and the no-active-server error.
		if ((braveDorServer = getActiveServer()) != null) {
			trace("Using: " + braveDorServer);

			try {
				result = braveDorServer.processQuery(httpQuery);
			} catch (UnableToConnect e) {
				trace("Unable to connect: " + e.getMessage());

				if (shoppingCount < MAX_SHOPPING_ATTEMPTS) {
					// What do we do ? We try to shop another server:
					setCurrentServerAsDead(braveDorServer);
					trace("Shopping...");
					// Each retry runs resurrection again and picks the next active server; once
					// all servers are dead it ends in the no-active-server error before the limit.
					return sendRequest(httpQuery, shoppingCount + 1);
				} else {
					trace("" + e);
					return getXmlError("No active server available: " + e.getMessage());
				}
			} catch (TimedoutWaiting e) {
				// Don't retry since the server is probably busy
				setCurrentServerAsDead(braveDorServer);
				// A timeout still moves the server to the dead list, but the query is not retried
				// elsewhere.
				return getXmlError("Time out when waiting for result.");
			} catch (HttpError e) {
				trace("Http error:" + e.getMessage());
				// The server answered, so it stays active and there is no failover.
				return getXmlError(e.getMessage());
			}
		} else {
			trace("No active server available");
			return getXmlError("No active server available");
		}
		// processQuery returns null when it gets no stream, and that becomes a generic XML error.
		return result == null ? getXmlError("Internal error occured.") : result;
	}
  
  /**
   * Passes the HTTP query to an braveDor server. Can fallback to other servers
   * if the one used is dead.
   * 
   * @param httpQuery
   *            braveDor query to pass to the braveDor server
   * @param shoppingCount
   *            internal counter telling us how much we tried to shop other
   *            servers
   * @param request
   *			HttpServletRequest
   * @param response
   *			HttpServletResponse
   * @return The braveDor result or an XML error (in case of failure)
   */
  protected String sendRequest(String httpQuery, int shoppingCount, HttpServletRequest request, HttpServletResponse response){
    resurrectOldDeadServers();

		BraveDorServer braveDorServer = null;
		String result = null;
		// This is the same failover as the two-argument form; the server call also forwards the
		// client's Cookie header and relays Set-Cookie.
		if ((braveDorServer = getActiveServer()) != null) {
			trace("Using: " + braveDorServer);

			try {
        result = braveDorServer.processQuery(httpQuery, request, response);
			} catch (UnableToConnect e) {
				trace("Unable to connect: " + e.getMessage());

				if (shoppingCount < MAX_SHOPPING_ATTEMPTS) {
					// What do we do ? We try to shop another server:
					setCurrentServerAsDead(braveDorServer);
					trace("Shopping...");
					// Retries forward the same servlet request and response.
					return sendRequest(httpQuery, shoppingCount + 1, request, response);
				} else {
					trace("" + e);
					return getXmlError("No active server available: " + e.getMessage());
				}
			} catch (TimedoutWaiting e) {
				// Don't retry since the server is probably busy
				setCurrentServerAsDead(braveDorServer);
				return getXmlError("Time out when waiting for result.");
			} catch (HttpError e) {
				trace("Http error:" + e.getMessage());
				return getXmlError(e.getMessage());
			}
		} else {
			trace("No active server available");
			return getXmlError("No active server available");
		}
		return result == null ? getXmlError("Internal error occured.") : result;
  }

	/**
	 * @return true if at least one braveDor server is active, false otherwise
	 */
	protected boolean hasActiveServers() {
		return (_activeServers.size() > 0);
	}

	/**
   *
   * Returns the braveDor server to use.
   *
   * @return the braveDor server to use for a request. Depends on the load
   *         balancing mode set for your application.
   */
	protected synchronized BraveDorServer getActiveServer() {
		BraveDorServer activeServer = null;
		if (!hasActiveServers()) {
			return activeServer;
		}

		// With _oneServer the pointer stays where it is, so one server takes every request until
		// it is marked dead.
		if (!_oneServer) { // round-robin logic is set (default). switch the
							// current active server from list:
			_ptrActive++;
			// The pointer is advanced before use, so with 3 servers the order is 1, 2, 0, 1, and
			// the first request goes to index 1.
			if (_ptrActive >= _activeServers.size()) {
				_ptrActive = 0;
			}
		}

		synchronized (_activeServers) {
			activeServer = (BraveDorServer) _activeServers.get(_ptrActive);
		}

		return activeServer;
	}

	/**
	 * Removes an element from a list
	 * 
	 * @param array
	 *            list to remove the element from
	 * @param index
	 *            index of the element to remove
	 * 
	 * @return the element removed
	 */
	protected BraveDorServer removeFromArray(ArrayList array, int index) {
		BraveDorServer removedBraveDorServer = null;
		// A null list or an out-of-range index returns null and changes nothing.
		if ((null == array) || (index < 0) || (index >= array.size())) {
			return removedBraveDorServer;
		}

		// If we remove from the active list we may need to update the index to
		// the active server
		if ((array == _activeServers) && (_ptrActive >= index) && (_ptrActive > 0)) {
			// Example: in the list A, B, C with the pointer at 1, removing B sets the pointer to
			// 0, so the next increment reaches C, which has moved into slot 1.
			_ptrActive--;
		}

		synchronized (array) {
			removedBraveDorServer = (BraveDorServer) array.remove(index);
		}

		return removedBraveDorServer;
	}

	/**
	 * Adds an braveDor server to an internal list
	 * 
	 * @param array
	 *            list to add the server into
	 * @param braveDorServer
	 *            server to add
	 * 
	 * @return true if insertion went fine, false otherwise
	 */
	protected boolean addToArray(ArrayList array, BraveDorServer braveDorServer) {
		boolean arrayChanged = false;

		if ((null != array) && (null != braveDorServer)) {
			synchronized (array) {
				// Yields ArrayList.add's result, which is true whenever the add happens.
				arrayChanged = array.add(braveDorServer);
			}
		}

		return arrayChanged;
	}

	/**
	 * Set the server that failed a request as a dead server; if another request has already
	 * done so, nothing changes.
	 */
	protected synchronized void setCurrentServerAsDead(BraveDorServer failedServer) {
		int index = _activeServers.indexOf(failedServer);
		if (index >= 0) {
			BraveDorServer braveDorServer = removeFromArray(_activeServers, index);
			trace("Setting " + braveDorServer + " as dead");
			// The time of removal starts the recovery clock that resurrectOldDeadServers checks.
			braveDorServer.deathTime = System.currentTimeMillis();
			addToArray(_deadServers, braveDorServer);
		}
	}

	/**
	 * Resurrects a dead server given its index in an internal dead list
	 * (_ptrDead)
	 */
	protected void resurrectCurrentDeadServer() {
		// _ptrDead must already point at the server to revive; resurrectOldDeadServers sets it.
		if (_ptrDead >= 0) {
			BraveDorServer braveDorServer = removeFromArray(_deadServers, _ptrDead);
			trace("Resurrecting " + braveDorServer);
			addToArray(_activeServers, braveDorServer);
		}
	}

	/**
	 * Resurrects each server that was considered as dead and which was dead
	 * during a period of: currentTime - _retryDelayInMillis.
	 */
	protected synchronized void resurrectOldDeadServers() {
		BraveDorServer braveDorServer = null;
		for (_ptrDead = 0; _ptrDead < _deadServers.size(); _ptrDead++) {
			braveDorServer = (BraveDorServer) (_deadServers.get(_ptrDead));
			// Recovery needs strictly more than _retryDelayInMillis: with 20000, a server marked
			// dead at t=0 returns at the first call after t=20000.
			if ((System.currentTimeMillis() - braveDorServer.deathTime) > _retryDelayInMillis) {
				resurrectCurrentDeadServer();
				// the next server has moved into this slot
				_ptrDead--;
			}
		}
	}

	/**
	 * Tracing does nothing here; a subclass can override it to log.
	 */
	protected void trace(String msg){
  }
  
	/**
	 * Test its path.
	 */
	public static void main(String args[]) {
		// The arguments name the servers; without any, the usual three.
		ArrayList servers = new ArrayList(java.util.Arrays.asList(args));

		if (args.length == 0) {
		servers.add("http://192.168.0.63:8840");
		servers.add("http://192.168.0.63:8840");
		servers.add("http://192.168.0.63:8840");
		}

		// Read timeout of 11 s, recovery delay of 20 s, round-robin on.
		BraveDorLoadBalancer loadBalancer = new BraveDorLoadBalancer(servers, 11, 20, false);

		try {
			// Runs until an exception ends the loop.
			while (true) {
				loadBalancer.sendRequest("query?command=text&text=hello");
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
};
