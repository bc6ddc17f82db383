package bravedor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the BraveDor query server: the command "server PORT FOLDER" of bravedor.Engine.
 * It listens on 127.0.0.1:PORT (0 picks a free port) and answers GET <base>/<query> with
 * command=text&text=WORDS by a BRAVEDOR_RESPONSE computed from the query's parameters and the
 * plain-text files of FOLDER, read at each request: SESSION_DATA with a session key (kept from
 * the request's "session" cookie, else new; also sent as Set-Cookie), META_DATA listing the
 * parameters, and one DIRECT_ANSWER presentation whose COMMON_ELEMENTS hold the user query and
 * the found and unknown terms, with a DIRECT_ANSWER_ITEM (name, link, body excerpt, score = hits)
 * for each file that holds every word of the text. A text without words gives a SYSTEM_ERROR,
 * another command HTTP 400. Each request is printed.
 */
public class QueryServer implements HttpHandler {

    static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

    File folder;
    int sessions = 0;

    QueryServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2 || !new File(args[1]).isDirectory()) {
            System.err.println("usage: bravedor.Engine server PORT FOLDER");
            System.exit(2);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new QueryServer(new File(args[1])));
        server.start();
        System.out.println("query server on http://127.0.0.1:" + server.getAddress().getPort() + "/ over " + args[1]);
    }

    public void handle(HttpExchange exchange) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Map params = new LinkedHashMap();
        String query = exchange.getRequestURI().getRawQuery();
        String[] pairs = query == null ? new String[0] : query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pairs[i] : pairs[i].substring(0, eq), StandardCharsets.UTF_8);
            if (!params.containsKey(name)) {
                params.put(name, new Vector());
            }
            ((Vector)params.get(name)).add(eq < 0 ? "" : URLDecoder.decode(pairs[i].substring(eq + 1), StandardCharsets.UTF_8));
        }
        String key = null;
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher m = Pattern.compile("(?:^|;)\\s*session=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
        if (m.find()) {
            key = m.group(1);
        } else {
            key = Long.toString(System.currentTimeMillis(), 36) + "-" + (++sessions);
        }
        int status = 400;
        byte[] body = "unknown command\n".getBytes(StandardCharsets.UTF_8);
        if (params.containsKey("command") && ((Vector)params.get("command")).contains("text")) {
            status = 200;
            body = answer(params, key).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + key);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    String answer(Map params, String key) throws IOException {
        String text = params.containsKey("text") ? (String)((Vector)params.get("text")).firstElement() : "";
        Vector words = new Vector();
        Matcher m = WORD.matcher(text.toLowerCase());
        while (m.find()) {
            if (!words.contains(m.group())) {
                words.add(m.group());
            }
        }
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<BRAVEDOR_RESPONSE system_version=\"query server stand-in\" response_version=\"1.0\">\n<SESSION_DATA>");
        if (words.isEmpty()) {
            xml.append("<SYSTEM_ERROR><SYSTEM_ERROR_TYPE>EMPTY_QUERY</SYSTEM_ERROR_TYPE>"
                    + "<SYSTEM_ERROR_EXPLANATION>The query text holds no words.</SYSTEM_ERROR_EXPLANATION></SYSTEM_ERROR>");
        }
        xml.append("<SESSION_KEY>").append(key).append("</SESSION_KEY></SESSION_DATA>\n<META_DATA>");
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            xml.append("<META_DATA_LIST key=\"").append(escape((String)e.getKey())).append("\">");
            for (Iterator v = ((Vector)e.getValue()).iterator(); v.hasNext();) {
                xml.append("<VALUE>").append(escape((String)v.next())).append("</VALUE>");
            }
            xml.append("</META_DATA_LIST>");
        }
        xml.append("</META_DATA>\n");
        if (words.isEmpty()) {
            return xml.append("</BRAVEDOR_RESPONSE>\n").toString();
        }

        // each file holding every word, best score first: {file, text, score, first hit}
        boolean[] found = new boolean[words.size()];
        Vector items = new Vector();
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (int f = 0; f < files.length; f++) {
            if (!files[f].isFile()) {
                continue;
            }
            String doc = new String(Files.readAllBytes(files[f].toPath()), StandardCharsets.UTF_8);
            int[] hits = new int[words.size()];
            int score = 0;
            int first = -1;
            Matcher dm = WORD.matcher(doc.toLowerCase());
            while (dm.find()) {
                int w = words.indexOf(dm.group());
                if (w >= 0) {
                    hits[w]++;
                    score++;
                    first = first < 0 ? dm.start() : first;
                }
            }
            boolean all = true;
            for (int w = 0; w < hits.length; w++) {
                found[w] |= hits[w] > 0;
                all &= hits[w] > 0;
            }
            if (all) {
                int at = 0;
                while (at < items.size() && ((Integer)((Object[])items.get(at))[2]).intValue() >= score) {
                    at++;
                }
                items.add(at, new Object[]{files[f], doc, new Integer(score), new Integer(first)});
            }
        }

        xml.append("<PRESENTATION_DATA presentation_response_type=\"DIRECT_ANSWER\" presentation_type=\"DIRECT_ANSWER\" domain=\"")
                .append(escape(folder.getName())).append("\">\n<COMMON_ELEMENTS><USER_QUERY>").append(escape(text)).append("</USER_QUERY>");
        String unknown = "";
        for (int w = 0; w < words.size(); w++) {
            if (found[w]) {
                xml.append("<FOUND_TERM>").append(escape((String)words.get(w))).append("</FOUND_TERM>");
            } else {
                unknown += (unknown.length() > 0 ? " " : "") + words.get(w);
            }
        }
        if (unknown.length() > 0) {
            xml.append("<UNKNOWN_TERMS>").append(escape(unknown)).append("</UNKNOWN_TERMS>");
        }
        xml.append("</COMMON_ELEMENTS>\n<DIRECT_ANSWER category=\"documents\" page_number=\"1\" number_pages=\"1\">"
                + "<DIRECT_ANSWER_VO><PRE_TEXT>Documents holding</PRE_TEXT><ITEMS_DISPLAYED>").append(items.size())
                .append("</ITEMS_DISPLAYED><TARGET_CONCEPTS>").append(escape(String.join(" ", words)))
                .append("</TARGET_CONCEPTS></DIRECT_ANSWER_VO>\n<DIRECT_ANSWER_BODY>\n");
        for (int i = 0; i < items.size(); i++) {
            Object[] item = (Object[])items.get(i);
            File file = (File)item[0];
            String doc = (String)item[1];
            int first = ((Integer)item[3]).intValue();
            int from = Math.max(0, first - 60);
            int to = Math.min(doc.length(), first + 140);
            String excerpt = (from > 0 ? "..." : "") + doc.substring(from, to).replaceAll("\\s+", " ").trim() + (to < doc.length() ? "..." : "");
            xml.append("<DIRECT_ANSWER_ITEM><DIRECT_ANSWER_ITEM_NAME>").append(escape(file.getName()))
                    .append("</DIRECT_ANSWER_ITEM_NAME><DIRECT_ANSWER_ITEM_LINK><HYPERLINK><URL>").append(escape(file.getAbsoluteFile().toURI().toString()))
                    .append("</URL><ANCHOR_TEXT>").append(escape(file.getName())).append("</ANCHOR_TEXT></HYPERLINK></DIRECT_ANSWER_ITEM_LINK>")
                    .append("<DIRECT_ANSWER_ITEM_BODY><PLAIN_STRING>").append(escape(excerpt)).append("</PLAIN_STRING></DIRECT_ANSWER_ITEM_BODY>")
                    .append("<DIRECT_ANSWER_ITEM_SCORE>").append(item[2]).append("</DIRECT_ANSWER_ITEM_SCORE></DIRECT_ANSWER_ITEM>\n");
        }
        return xml.append("</DIRECT_ANSWER_BODY></DIRECT_ANSWER>\n</PRESENTATION_DATA>\n</BRAVEDOR_RESPONSE>\n").toString();
    }

    /** XML text in plain ASCII: markup escaped, other characters as references, controls as spaces. */
    static String escape(String s) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
            int c = s.codePointAt(i);
            if (c == '&' || c == '<' || c == '>' || c == '"' || c > 126) {
                out.append("&#").append(c).append(';');
            } else {
                out.append(c < 32 ? ' ' : (char)c);
            }
        }
        return out.toString();
    }
}
