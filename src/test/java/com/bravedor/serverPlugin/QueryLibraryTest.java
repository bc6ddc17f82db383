/*
 * Tests the query library against JDK HttpServer instances bound to 127.0.0.1. A query manager or
 * load balancer sends requests, and the tests check the parsed response objects, failover between
 * servers and recovery of a dead one, error reporting, and cookie and client-ip handling for
 * servlet requests. serve starts a server and records it so stop shuts it down after each test.
 * reply builds a handler that answers with a fixed status and body, adds a session cookie, and
 * logs each request's URI and Cookie header into a caller's Vector. Servlet request and response
 * objects are dynamic proxies, so no servlet container is needed.
 */
package com.bravedor.serverPlugin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The query library against HTTP servers run by the test on 127.0.0.1. */
class QueryLibraryTest {

	/**
	 * A response holding one PRESENTATION_DATA of each of six types, in the order read back as
	 * p[0] to p[5]; it also nests a second SESSION_KEY inside USER_FEEDBACK, which must not
	 * replace the outer k1, plus a CDATA body and escaped HTML.
	 */
	static final String FULL = "<?xml version=\"1.0\"?>\n"
			+ "<BRAVEDOR_RESPONSE system_version=\"s\" response_version=\"1.0\">\n"
			+ "<SESSION_DATA><SESSION_KEY>k1</SESSION_KEY><USER_FEEDBACK status=\"ok\"><SESSION_KEY>no</SESSION_KEY></USER_FEEDBACK></SESSION_DATA>\n"
			+ "<META_DATA><META_DATA_LIST key=\"lang\"><VALUE>en</VALUE><VALUE>fr</VALUE></META_DATA_LIST></META_DATA>\n"
			+ "<PRESENTATION_DATA presentation_response_type=\"DIRECT_ANSWER\" domain=\"d\" presentation_type=\"p\">\n"
			+ " <COMMON_ELEMENTS><QUERY_RESTATEMENT query_type=\"text\" is_followup=\"no\"/><USER_QUERY>teh fox</USER_QUERY>"
			+ "<FOUND_TERM>fox</FOUND_TERM><FOUND_TERM>dog</FOUND_TERM><UNKNOWN_TERMS>teh</UNKNOWN_TERMS>"
			+ "<RESPELLED_WORD><FROM>teh</FROM><TO>the</TO></RESPELLED_WORD><RESPELLED_WORD><FROM>teh</FROM><TO>ten</TO></RESPELLED_WORD>"
			+ "<ERROR><PLAIN_STRING>bad</PLAIN_STRING><HYPERLINK><URL>u</URL><ANCHOR_TEXT>a</ANCHOR_TEXT></HYPERLINK></ERROR>"
			+ "<EXAMPLE_QUERY><HTML_STRING>&lt;b&gt;fox</HTML_STRING><URL_SAFE_STRING>fox</URL_SAFE_STRING></EXAMPLE_QUERY></COMMON_ELEMENTS>\n"
			+ " <DIRECT_ANSWER category=\"c\" page_number=\"1\"><DIRECT_ANSWER_VO><PRE_TEXT>pre</PRE_TEXT><ITEMS_DISPLAYED>1</ITEMS_DISPLAYED></DIRECT_ANSWER_VO>"
			+ "<HINT_SET type=\"h\"><HINT_SET_VO>vo</HINT_SET_VO><HINT_SET_ITEM><PLAIN_STRING>hint</PLAIN_STRING></HINT_SET_ITEM></HINT_SET>"
			+ "<DIRECT_ANSWER_BODY><DIRECT_ANSWER_ITEM><DIRECT_ANSWER_ITEM_NAME>n</DIRECT_ANSWER_ITEM_NAME>"
			+ "<DIRECT_ANSWER_ITEM_LINK> <HYPERLINK><URL>http://x/n</URL><ANCHOR_TEXT>n</ANCHOR_TEXT></HYPERLINK></DIRECT_ANSWER_ITEM_LINK>"
			+ "<DIRECT_ANSWER_ITEM_BODY><PLAIN_STRING><![CDATA[a <fox>]]></PLAIN_STRING></DIRECT_ANSWER_ITEM_BODY>"
			+ "<DIRECT_ANSWER_ITEM_SCORE>9</DIRECT_ANSWER_ITEM_SCORE></DIRECT_ANSWER_ITEM></DIRECT_ANSWER_BODY></DIRECT_ANSWER></PRESENTATION_DATA>\n"
			+ "<PRESENTATION_DATA presentation_response_type=\"DYNAMIC_ANALYSIS\"><DYNAMIC_ANALYSIS><DYNAMIC_ANALYSIS_VO>da</DYNAMIC_ANALYSIS_VO>"
			+ "<DYNAMIC_ANALYSIS_TABLE num_rows=\"1\" num_columns=\"2\"><PRODUCT_COLUMN_DATA product_column_key=\"pk\"><PRODUCT_COLUMN_NAME>Product</PRODUCT_COLUMN_NAME></PRODUCT_COLUMN_DATA>"
			+ "<ATTRIBUTE_COLUMN_DATA attribute_column_key=\"ak\"><ATTRIBUTE_COLUMN_NAME>Price</ATTRIBUTE_COLUMN_NAME></ATTRIBUTE_COLUMN_DATA>"
			+ "<ROW summarization=\"sum\"><NUM_MEMBERS>3</NUM_MEMBERS><PRODUCT level=\"1\" product_key=\"p1\"><PRODUCT_NAME><PLAIN_STRING>Widget</PLAIN_STRING></PRODUCT_NAME></PRODUCT>"
			+ "<ATTRIBUTE_VALUE cell_highlight=\"y\"><PLAIN_STRING>10</PLAIN_STRING></ATTRIBUTE_VALUE></ROW></DYNAMIC_ANALYSIS_TABLE></DYNAMIC_ANALYSIS></PRESENTATION_DATA>\n"
			+ "<PRESENTATION_DATA presentation_response_type=\"DYNAMIC_VIEW\"><DYNAMIC_VIEW page_number=\"2\" type=\"list\"><DYNAMIC_VIEW_VO>dv</DYNAMIC_VIEW_VO>"
			+ "<DOCUMENT_SETS><DOCUMENT_SETS_VO>sets</DOCUMENT_SETS_VO><DOCUMENT_SET category=\"cat\" score=\"5\"><DOCUMENT_SET_NAME>set</DOCUMENT_SET_NAME><DOCUMENTS>"
			+ "<DOCUMENT><DOCUMENT_NAME>doc</DOCUMENT_NAME><DOCUMENT_LINK><BRAVEDOR_HYPERLINK type=\"t\"><BRAVEDOR_HYPERLINK_URL>u</BRAVEDOR_HYPERLINK_URL>"
			+ "<BRAVEDOR_HYPERLINK_ANCHOR_TEXT>a</BRAVEDOR_HYPERLINK_ANCHOR_TEXT></BRAVEDOR_HYPERLINK></DOCUMENT_LINK>"
			+ "<DOCUMENT_EXTRACT><DOCUMENT_EXTRACT_STRING hit=\"fox\">a fox</DOCUMENT_EXTRACT_STRING></DOCUMENT_EXTRACT><DOCUMENT_SCORE>7</DOCUMENT_SCORE>"
			+ "<META_DATA><META_DATA_LIST key=\"author\"><VALUE>me</VALUE></META_DATA_LIST></META_DATA></DOCUMENT></DOCUMENTS></DOCUMENT_SET></DOCUMENT_SETS></DYNAMIC_VIEW></PRESENTATION_DATA>\n"
			+ "<PRESENTATION_DATA presentation_response_type=\"DIRECT_NAVIGATION\"><DIRECT_NAVIGATION><DIRECT_NAV_VO><PAGE_NAME>page</PAGE_NAME></DIRECT_NAV_VO>"
			+ "<NAV_URL>http://x/nav</NAV_URL><HINT_SETS><HINT_SET type=\"related\"><HINT_SET_VO>see</HINT_SET_VO></HINT_SET></HINT_SETS></DIRECT_NAVIGATION></PRESENTATION_DATA>\n"
			+ "<PRESENTATION_DATA presentation_response_type=\"FREEFORM\"><FREEFORM freeform_type=\"html\"><FREEFORM_TITLE>title</FREEFORM_TITLE>"
			+ "<FREEFORM_BODY><HTML_STRING>&lt;p&gt;hi</HTML_STRING></FREEFORM_BODY></FREEFORM></PRESENTATION_DATA>\n"
			+ "<PRESENTATION_DATA presentation_response_type=\"UAP_DIRECT_NAVIGATION\"><UAP_DIRECT_NAVIGATION><PARAMETER_NAV_VO><TARGET_CONCEPTS>tc</TARGET_CONCEPTS>"
			+ "</PARAMETER_NAV_VO></UAP_DIRECT_NAVIGATION></PRESENTATION_DATA>\n</BRAVEDOR_RESPONSE>\n";

	/**
	 * Servers started by the current test; JUnit creates a new test instance per test method, so
	 * the list starts empty each time.
	 */
	Vector servers = new Vector();

	/**
	 * Smallest response the library parses, carrying only a session key, which tests use to tell
	 * servers apart.
	 */
	static String xml(String sessionKey) {
		return "<?xml version=\"1.0\"?><BRAVEDOR_RESPONSE><SESSION_DATA><SESSION_KEY>" + sessionKey
				+ "</SESSION_KEY></SESSION_DATA></BRAVEDOR_RESPONSE>";
	}

	/** Answers status and body with a Set-Cookie, noting each request's URI and Cookie header in seen. */
	static HttpHandler reply(int status, String body, Vector seen) {
		return exchange -> {
			// Records entries such as "/query null" when a request has no Cookie header, because
			// getFirst returns null for an absent header.
			seen.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Cookie"));
			exchange.getResponseHeaders().add("Set-Cookie", "session=new");
			byte[] bytes = body.getBytes("UTF-8");
			// The body is encoded as UTF-8 before its length is sent, so the declared length
			// counts bytes, not characters.
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		};
	}

	String serve(int port, HttpHandler handler) throws Exception {
		// Port 0 lets the system pick a free port, and the returned URL uses the port actually
		// bound, read back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", handler);
		server.start();
		servers.add(server);
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Binds and immediately closes a socket to find a port that is free now; nothing listens there
	 * afterward, so a URL on it names a dead server until serve is called with that port.
	 */
	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	@AfterEach
	void stop() {
		// stop(0) shuts each server down without waiting for exchanges in progress.
		for (int i = 0; i < servers.size(); i++)
			((HttpServer) servers.get(i)).stop(0);
	}

	@Test
	void executeParsesEveryPresentationType() throws Exception {
		Vector seen = new Vector();
		String url = serve(0, reply(200, FULL, seen));
		// execute returns an array of results, and only the first is checked here.
		BraveDorServerResult r = new BraveDorQueryManager(url, 5, 20, false, true).execute("query?command=text&text=fox")[0];

		// Exactly one request reached the server, with the query path unchanged and no Cookie
		// header.
		assertEquals("[/query?command=text&text=fox null]", seen.toString());
		assertEquals("1.0", r.getSystemInfo().get("response_version"));
		assertEquals("k1", r.getSessionData().getSessionKey());
		assertEquals("ok", r.getSessionData().getUserFeedBackStatus());
		// Metadata maps each key to the list of its VALUE elements.
		assertEquals("{lang=[en, fr]}", r.getMetaData().toString());
		PresentationData[] p = r.getPresentationData();
		assertEquals(6, p.length);

		CommonElements c = p[0].getCommonElements();
		// Six getters are joined with spaces so one assertion checks them all; getUnknownTerms
		// gives teh.
		assertEquals("d p text no teh fox teh", p[0].getDomain() + " " + p[0].getPresentationType() + " " + c.getQueryType() + " "
				+ c.getIsFollowup() + " " + c.getUserQuery() + " " + c.getUnknownTerms());
		assertArrayEquals(new String[] {"fox", "dog"}, c.getFoundTerms());
		// Respellings with the same FROM collect into one list in document order, so teh maps to
		// [the, ten].
		assertEquals("{teh=[the, ten]}", c.getRespelledWords().toString());
		// An ERROR becomes an array of LinkString entries, one per child: a PLAIN_STRING holds its
		// text in slot 0 and null in slot 1, and a HYPERLINK holds its URL and anchor text.
		assertEquals("[ 0: (tag: PLAIN_STRING\tlinkString: [ 0: bad 1: null]) 1: (tag: HYPERLINK\tlinkString: [ 0: u 1: a])]",
				ResultUtil.stringfyArray((LinkString[]) c.getErrors().get(0), true));
		// The XML parser unescapes HTML_STRING, so &lt;b&gt;fox reads as <b>fox next to the
		// URL-safe form.
		assertArrayEquals(new String[] {"<b>fox", "fox"}, c.getExampleQuery().getLinkString());
		DirectAnswer da = (DirectAnswer) p[0].getResponseData();
		// The direct-answer VO array holds PRE_TEXT at index 0 and ITEMS_DISPLAYED at index 1.
		assertEquals("c 1 pre 1", da.getCategory() + " " + da.getPageNumber() + " " + da.getDirectAnswerVO()[0] + " " + da.getDirectAnswerVO()[1]);
		assertEquals("type: h\thintSetVO: vo\thintSetItem: (tag: PLAIN_STRING\tlinkString: [ 0: hint 1: null])", da.getHintSets()[0].toString());
		// An item lists name, link, body and score; the space before HYPERLINK does not stop the
		// link being read, and the CDATA body keeps its angle brackets.
		assertEquals("[n, (tag: HYPERLINK\tlinkString: [ 0: http://x/n 1: n]), (tag: PLAIN_STRING\tlinkString: [ 0: a <fox> 1: null]), 9]",
				da.getDirectAnswerBody().getDirectAnswerItems().get(0).toString());

		DynamicAnalysis an = (DynamicAnalysis) p[1].getResponseData();
		DynamicAnalysisTable t = an.getDynamicAnalysisTable();
		// Column data are String arrays, with the column name at index 5 for products and at index
		// 4 for attributes.
		assertEquals("da 1 2 Product Price", an.getDynamicAnalysisVO() + " " + t.getNumOfRows() + " " + t.getNumOfColumns() + " "
				+ ((String[]) t.getProductColumnsData().get(0))[5] + " " + ((String[]) t.getAttributeColumnsData().get(0))[4]);
		DynamicAnalysisRow row = t.getRows()[0];
		// Each product in a row lists level, product key, a null slot and its name as a
		// LinkString, and each attribute value lists its highlight flag and value.
		assertEquals("sum 3 [[1, p1, null, (tag: PLAIN_STRING\tlinkString: [ 0: Widget 1: null])]] [[y, (tag: PLAIN_STRING\tlinkString: [ 0: 10 1: null])]]",
				row.getSummarization() + " " + row.getNumOfMembers() + " " + row.getProducts() + " " + row.getAttributeValues());

		DynamicView v = (DynamicView) p[2].getResponseData();
		DocumentSet set = v.getDocumentSets()[0];
		Document doc = set.getDocuments()[0];
		// The set's VO array holds its name at index 1, the document link array holds type, URL
		// and anchor text at indexes 0, 1 and 4, and the extract joins the hit word with the text,
		// giving "fox a fox".
		assertEquals("2 list dv sets cat 5 set doc t u a fox a fox 7 {author=[me]}", v.getPageNumber() + " " + v.getType() + " "
				+ v.getDynamicViewVO() + " " + v.getDocumentSetsVO() + " " + set.getCategory() + " " + set.getScore() + " "
				+ set.getDocumentSetVO()[1] + " " + doc.getDocumentName() + " " + String.join(" ", doc.getDocumentLink().getLinkString()[0],
				doc.getDocumentLink().getLinkString()[1], doc.getDocumentLink().getLinkString()[4]) + " " + String.join(" ",
				doc.getDocumentExtract()) + " " + doc.getDocumentScore() + " " + doc.getMetaData());

		DirectNavigation nav = (DirectNavigation) p[3].getResponseData();
		// The nav type DIRECT_NAV does not appear in the XML, and the VO array holds PAGE_NAME at
		// index 1.
		assertEquals("DIRECT_NAV page http://x/nav related", nav.getNavType() + " " + nav.getDirectNavVO()[1] + " " + nav.getNavURL() + " "
				+ nav.getHintSets()[0].getType());
		Freeform f = (Freeform) p[4].getResponseData();
		// The freeform body is a LinkString tagged with its element name, HTML_STRING, holding the
		// unescaped text.
		assertEquals("html title HTML_STRING <p>hi", f.getFreeformType() + " " + f.getFreeformTitle() + " " + f.getFreeformBody().getTag() + " "
				+ f.getFreeformBody().getLinkString()[0]);
		UAPDirectNavigation uap = (UAPDirectNavigation) p[5].getResponseData();
		// UAP navigation reports the type PARAMETER_NAV, with TARGET_CONCEPTS at index 2 of its VO
		// array.
		assertEquals("PARAMETER_NAV tc", uap.getNavType() + " " + uap.getParameterNavVO()[2]);
		// The whole result's toString labels each presentation with its response type.
		assertTrue(r.toString().contains("UAP_DIRECT_NAVIGATION:"));
	}

	@Test
	void failsOverToALiveServerAndTakesTheDeadOneBackAfterTheRecoveryDelay() throws Exception {
		// The port is reserved but left without a server, so the first request must fail over to
		// server A.
		int port = freePort();
		// round robin starts at the second server, here the dead one
		BraveDorQueryManager m = new BraveDorQueryManager(serve(0, reply(200, xml("A"), new Vector())) + ";http://127.0.0.1:" + port, 5, 1, false, true);
		BraveDorServerResult first = m.execute("query")[0];
		serve(port, reply(200, xml("B"), new Vector()));
		// Even though B is now listening, the manager still answers from A, because the failed
		// server is kept out until its recovery delay passes.
		BraveDorServerResult beforeRecovery = m.execute("query")[0];
		// The third constructor argument is 1 here instead of 20, and waiting 1.2 seconds lets the
		// next request go to B again.
		Thread.sleep(1200);
		BraveDorServerResult afterRecovery = m.execute("query")[0];
		assertEquals("A A B", first.getSessionData().getSessionKey() + " " + beforeRecovery.getSessionData().getSessionKey() + " "
				+ afterRecovery.getSessionData().getSessionKey());
	}

	@Test
	void eachManagerQueriesItsOwnServers() throws Exception {
		// A second manager built with a different server must not change which server the first
		// manager queries, so a still gets A.
		BraveDorQueryManager a = new BraveDorQueryManager(serve(0, reply(200, xml("A"), new Vector())), 5, 20, false, true);
		new BraveDorQueryManager(serve(0, reply(200, xml("B"), new Vector())), 5, 20, false, true);
		assertEquals("A", a.execute("query")[0].getSessionData().getSessionKey());
	}

	@Test
	void aServerThatFailsIsMarkedDeadAfterAnotherRequestHasMovedOn() throws Exception {
		// accepted signals that the first request has reached the failing socket, and release lets
		// that socket close only after the second request has been answered.
		CountDownLatch accepted = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		ServerSocket failing = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				while (true) {
					// Accepts connections until failing is closed, when accept throws and the
					// empty catch ends the thread.
					Socket socket = failing.accept();
					accepted.countDown();
					release.await();
					socket.close(); // no answer: unable to connect
				}
			} catch (Exception e) {
			}
		}).start();
		BraveDorLoadBalancer b = new BraveDorLoadBalancer(Arrays.asList(serve(0, reply(200, "ok", new Vector())),
				"http://127.0.0.1:" + failing.getLocalPort()), 5, 20, false);
		String[] first = new String[1];
		// the first request goes to the failing server and waits there while the second one is served
		Thread request = new Thread(() -> first[0] = b.sendRequest("query"));
		request.start();
		// Waits until the first request is held by the failing server, so the second request is
		// sent while the first is still pending.
		assertTrue(accepted.await(10, TimeUnit.SECONDS));
		// The live server answers the second request while the first is still blocked.
		assertEquals("ok", b.sendRequest("query"));
		// Closing the held socket without an answer fails the first request at that server; it
		// must still end with ok, so it is retried on the live server.
		release.countDown();
		// The timed join keeps a hung request from stalling the test forever before first[0] is
		// checked.
		request.join(10000);
		failing.close();
		assertEquals("ok", first[0]);
	}

	@Test
	void failuresComeBackAsXmlErrorsAndOtherAnswersAsText() throws Exception {
		// With only an unused port listed, the failure comes back as an XML result carrying error
		// type 6120 and the text No active server available, not as an exception.
		SessionData s = new BraveDorQueryManager("http://127.0.0.1:" + freePort(), 5, 20, false, true).execute("query")[0].getSessionData();
		assertEquals("6120 No active server available", s.getSystemErrorType().trim() + " " + s.getSystemErrorExplanation().trim());

		// an HTTP error status is reported without trying the next server
		Vector seen = new Vector();
		String ok = serve(0, reply(200, xml("ok"), seen));
		// The round robin starts at the 404 server; seen belongs to the other server and stays
		// empty, and the status text Not Found becomes the error explanation.
		s = new BraveDorQueryManager(ok + ";" + serve(0, reply(404, "gone", new Vector())), 5, 20, false, true).execute("query")[0].getSessionData();
		assertEquals("6120 Not Found []", s.getSystemErrorType().trim() + " " + s.getSystemErrorExplanation().trim() + " " + seen);

		// A body that is not XML is kept as plain text.
		BraveDorServerResult r = new BraveDorQueryManager(serve(0, reply(200, "plain words", seen)), 5, 20, false, true).execute("query")[0];
		assertFalse(r.isXMLResult());
		assertEquals("plain words", r.getResultString());
		// In the loop that follows, x plus 300 two-byte characters makes 601 bytes, read as 256,
		// 256 and 89, and the character in bytes 255 and 256 straddles the first boundary.
		assertThrows(BraveDorException.class, () -> r.getSessionData());
		// a short text, and characters across the 256-byte reads, come back whole (in the platform charset)
		for (String text : new String[] {"ok", "x" + "\u00e9".repeat(300)})
			assertEquals(new String(text.getBytes("UTF-8")), new BraveDorQueryManager(serve(0, reply(200, text, seen)), 5, 20, false, true).execute("query")[0].getResultString());
	}

	@Test
	void servletQueryAddsTheClientIpForwardsTheCookieAndRelaysSetCookie() throws Exception {
		Vector seen = new Vector();
		HttpHandler reply = reply(200, xml("k"), seen);
		// This handler adds its own Set-Cookie before the shared reply adds session=new, so the
		// response carries two Set-Cookie headers in that order.
		BraveDorQueryManager m = new BraveDorQueryManager(serve(0, exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", "lang=en");
			reply.handle(exchange);
		}), 5, 20, false, true);
		InvocationHandler client = (proxy, method, args) -> method.getName().equals("getRemoteHost") ? "127.0.0.1"
				: "Cookie".equals(args[0]) ? "session=old" : null;
		Vector added = new Vector();
		// The response proxy records each call as the method name followed by the header name and
		// value.
		InvocationHandler relay = (proxy, method, args) -> {
			added.add(method.getName() + " " + args[0] + ": " + args[1]);
			return null;
		};
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletRequest.class}, client);
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletResponse.class}, relay);

		assertEquals("k", m.execute("query?command=text&text=fox", request, response)[0].getSessionData().getSessionKey());
		// The manager appends &clientip= with the client's remote host and forwards the client's
		// Cookie header unchanged.
		assertEquals("/query?command=text&text=fox&clientip=127.0.0.1 session=old", seen.get(0));
		// Both Set-Cookie headers from the server are passed on with addHeader, in the order the
		// server sent them.
		assertEquals("[addHeader Set-Cookie: lang=en, addHeader Set-Cookie: session=new]", added.toString());
		// A query that already names ClientIP is sent without an added clientip parameter.
		m.execute("query?ClientIP=10", request, response);
		assertEquals("/query?ClientIP=10 session=old", seen.get(1));
	}

	@Test
	void loadBalancerMainQueriesTheServersNamedByItsArguments() throws Exception {
		// The latch opens once the server has answered two requests from main, which keeps running
		// until it is interrupted.
		CountDownLatch two = new CountDownLatch(2);
		Vector seen = new Vector();
		HttpHandler counted = reply(200, xml("k"), seen);
		String url = serve(0, exchange -> {
			counted.handle(exchange);
			two.countDown();
		});
		// main gets only the server URL as its argument.
		Thread main = new Thread(() -> BraveDorLoadBalancer.main(new String[] {url}));
		main.start();
		assertTrue(two.await(10, TimeUnit.SECONDS));
		// The interrupt stops main, and the timed join keeps the test from waiting forever if it
		// does not stop.
		main.interrupt();
		main.join(10000);
		// The first request main sends is a text query for hello with no Cookie header.
		assertEquals("/query?command=text&text=hello null", seen.get(0));
	}
}
