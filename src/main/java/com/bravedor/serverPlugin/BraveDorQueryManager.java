package com.bravedor.serverPlugin;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;

/**
 * This class is the one used to handle query operations. It is used each time
 * a query is to be processed thru the braveDor system.
 */
public class BraveDorQueryManager {
	private boolean isXMLResult;
	/**
	 * Each manager keeps its own load balancer, and its own factory when XML is on.
	 */
	private BraveDorLoadBalancer loadBalancer;
	private DocumentBuilderFactory builderFactory = null;

	/**
	 * Empty items are dropped: "a;;b;" gives ["a","b"] and an empty string gives an empty array.
	 */
	private String[] split(String str, char splitter) {
		int location = 0;
		int oldLocation = 0;
		Vector splittedItems = new Vector();

		while (location >= 0 && oldLocation < str.length()) {
			location = str.indexOf(splitter, oldLocation);
			if (location >= 0 && location != oldLocation) { // found end of item
				splittedItems.add(str.substring(oldLocation, location));
				oldLocation = location + 1;
			} else if (location == oldLocation) { // found double occurence
				++oldLocation;
			} else {
				// add last bit
				if (oldLocation < str.length()) {
					splittedItems.add(str.substring(oldLocation));
				}
				// end
				break;
			}
		}
		String[] strArray = new String[splittedItems.size()];
		for (int i = 0; i < splittedItems.size(); ++i) {
			strArray[i] = (String) (splittedItems.elementAt(i));
		}
		return strArray;
	}

	/**
	 * Constructor queueManager.
	 * 
	 * @param servers
	 *            : ';' separated list of braveDor server URLs to use
	 * @param takeoverDelayInSec
	 *            : time in seconds to wait for receiving the query result
	 * @param recoveryDelayInSec
	 *            : time in seconds before a defective server is used again
	 * @param oneServer
	 *            : true to disable round-robin between servers
	 * @param isXMLResult
	 *            : true if results are to be parsed as XML
	 * @throws BraveDorException : exceptions are :
	 *  - failed to resolve hostname
	 *  - invalid URL syntax
	 *  - XML parser factory could not be created
	 */
	public BraveDorQueryManager(String servers, double takeoverDelayInSec, double recoveryDelayInSec, boolean oneServer, boolean isXMLResult) throws BraveDorException {
		this.isXMLResult = isXMLResult;
		// An empty or separator-only servers string yields no hosts; the balancer then has no
		// active servers and every query returns an XML error.
		String[] hosts = split(servers, ';');
		try {
			// Collect the server URLs as Strings
			Vector urlStrings = new Vector();

			for (int curHost = 0; curHost < hosts.length; curHost++) {
				URL url = null;

				try {
					url = new URL(hosts[curHost]);
				} catch (MalformedURLException e) {
					throw new BraveDorException("Got malformed URL string "+hosts[curHost]+": "+e.getMessage());
				}

				// change host name to ip address, so that it is static
				InetAddress serverAddr;
				String hostname = url.getHost();
				try {
					serverAddr = InetAddress.getByName(hostname);
				} catch (UnknownHostException err) {
					throw new BraveDorException("Cannot resolve dns for " + hosts[curHost]);
				} catch (java.lang.SecurityException err){
					throw new BraveDorException("Cannot resolve dns for " + hosts[curHost]);
				}
				// A URL without a port keeps port -1, so the rebuilt URL also has none; the path
				// and query of the original are kept.
				URL ipURL = new URL(url.getProtocol(),serverAddr.getHostAddress(),url.getPort(),url.getFile());
				urlStrings.add(ipURL.toString());
			}

			loadBalancer = new BraveDorLoadBalancer(urlStrings,takeoverDelayInSec,recoveryDelayInSec,oneServer);

			// Without XML results no factory is created here.
			if(isXMLResult){
				builderFactory = DocumentBuilderFactory.newInstance();	
			}
		} catch (FactoryConfigurationError err) {
			//Here the exception would be unlikely
			throw new BraveDorException("Cannot create XML parser factory because: "+err.getMessage());
		} catch (Exception e) {
			// This catch also rewraps the BraveDorExceptions thrown above, so their messages gain
			// this prefix.
			throw new BraveDorException("Exception occured in BraveDorQueryManager constructor: "+e.getMessage());
		}
	}
	
	/**
	 * Send the dispatch query to the braveDor server(s)
	 * Returns an array of BraveDorServerResult with only 1 element
	 * 
	 * @param braveDorQuery - The query to the braveDor server(s)
	 * @return BraveDorServerResult[]
	 * @throws BraveDorException
	 */
	public BraveDorServerResult[] execute(String braveDorQuery) throws BraveDorException{
		
		BraveDorServerResult result[] = new BraveDorServerResult[1];
		
		// Failures come back as XML error text rather than exceptions, so they reach
		// BraveDorServerResult like any other result.
		String stringResult = loadBalancer.sendRequest(braveDorQuery);
		result[0] = new BraveDorServerResult(stringResult, isXMLResult, builderFactory);		
		return result;
	}
  
  /**
   * Send the dispatch query to the braveDor server(s)
   * Returns an array of BraveDorServerResult with only 1 element
   * 
   * @param braveDorQuery - The query to the braveDor server(s)
   * @return BraveDorServerResult[]
   * @throws BraveDorException
   */
  public BraveDorServerResult[] execute(String braveDorQuery, HttpServletRequest request, HttpServletResponse response) throws BraveDorException{
    
    //Add clientIP if not already set by user
    if((braveDorQuery.toLowerCase().indexOf("?clientip=") == -1) && (braveDorQuery.toLowerCase().indexOf("&clientip=") == -1)){
			// The check ignores case, so a caller's ClientIP= also prevents the addition; the "&"
			// form assumes the query already contains "?".
      String clientIP = request.getRemoteHost();
      if(clientIP != null){
        braveDorQuery+="&clientip="+clientIP;  
      }
    }
		BraveDorServerResult result[] = new BraveDorServerResult[1];
		
		String stringResult = loadBalancer.sendRequest(braveDorQuery, request, response);
		result[0] = new BraveDorServerResult(stringResult, isXMLResult, builderFactory);		
		return result;
	}
};
