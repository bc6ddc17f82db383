package example;

import java.net.URLEncoder;
import java.util.Arrays;

import com.bravedor.serverPlugin.BraveDorQueryManager;
import com.bravedor.serverPlugin.BraveDorServerResult;

/**
 * The query library's example: sends the query words given on the command line to the query
 * servers named by the first argument (URLs separated by ';') through
 * BraveDorQueryManager.execute, and prints the parsed BraveDorServerResult.
 */
public class QueryExample {
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: example.QueryExample 'URL;URL...' [QUERY WORDS...]");
			System.exit(2);
		}
		String text = String.join(" ", Arrays.copyOfRange(args, 1, args.length));

		// 10 s to read a result, a dead server is tried again after 20 s, round-robin, XML results
		BraveDorQueryManager manager = new BraveDorQueryManager(args[0], 10, 20, false, true);
		BraveDorServerResult result = manager.execute("query?command=text&text=" + URLEncoder.encode(text, "UTF-8"))[0];

		System.out.println(result.isXMLResult() ? result.toString() : result.getResultString());
	}
}
