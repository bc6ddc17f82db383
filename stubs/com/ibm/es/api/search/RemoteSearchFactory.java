package com.ibm.es.api.search;

import com.ibm.siapi.SiapiException;
import com.ibm.siapi.browse.Category;
import com.ibm.siapi.browse.TaxonomyBrowser;
import com.ibm.siapi.common.ApplicationInfo;
import com.ibm.siapi.common.BaseFactory;
import com.ibm.siapi.common.CategoryInfo;
import com.ibm.siapi.common.CollectionInfo;
import com.ibm.siapi.common.NameValuePair;
import com.ibm.siapi.search.BaseQuery;
import com.ibm.siapi.search.Query;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultCategory;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.SearchFactory;
import com.ibm.siapi.search.SearchService;
import com.ibm.siapi.search.Searchable;
import com.ibm.siapi.search.SpellCorrection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Stand-in for the enterprise search server and its remote search factory
 * (com.ibm.es.api.search.RemoteSearchFactory, created by class name through SiapiSearchImpl): a
 * small search server over a local folder of collections, named by the system property siapi.home.
 * The hostname, port, locale and timeout properties are taken and not needed. The folder:
 *
 *   <siapi.home>/applications           one line an application: "name password"
 *   <siapi.home>/<id>/                  a collection; its ID is the folder's name
 *   <siapi.home>/<id>/label             its label, one line (else the label is the ID)
 *   <siapi.home>/<id>/<docid>.doc       a document: "name: value" lines, a blank line, the body.
 *                                       title, description, date (yyyy-MM-dd, else the file's
 *                                       time), language, type, source and categories (category
 *                                       IDs separated by spaces) are built in; any other name is
 *                                       a named field.
 *   <siapi.home>/<id>/<name>.taxonomy   the taxonomy <name>: one "id parent label" line a category,
 *                                       the root's parent "-".
 *
 * A query is words separated by spaces, all of which a document must hold; "(a|b)" holds either.
 * Words match the title, description, named fields and body, ignoring case. Documents rank by how
 * often the query's words occur in them (the score), unless the sort key is "none" (file order).
 * With spell correction on, a query word no document holds gets the collection's closest word.
 */
public class RemoteSearchFactory implements SearchFactory, BaseFactory {

    static final List BUILT_IN = Arrays.asList(new String[]{"title", "description", "date", "language", "type", "source", "categories"});

    public String getVersion() {
        return "stand-in 1.0";
    }

    public ApplicationInfo createApplicationInfo(String name) throws SiapiException {
        return new ApplicationInfo(name);
    }

    public SearchService getSearchService(Properties config) throws SiapiException {
        home();
        return new Service();
    }

    public Query createQuery(String query) throws SiapiException {
        return new BaseQuery(query);
    }

    /** The collections folder named by the system property siapi.home. */
    public static File home() throws SiapiException {
        String home = System.getProperty("siapi.home");
        if (home == null || !new File(home).isDirectory()) {
            throw new SiapiException("no collections folder (set -Dsiapi.home): " + home);
        }
        return new File(home);
    }

    static String read(File f) throws SiapiException {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (IOException e) {
            throw new SiapiException("cannot read " + f + ": " + e);
        }
    }

    /** Throws unless the applications file holds the application's name with its password. */
    static void checkApplication(ApplicationInfo app) throws SiapiException {
        String password = app.getPassword() == null ? "" : app.getPassword();
        String[] lines = read(new File(home(), "applications")).split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String[] w = lines[i].trim().split("\\s+", 2);
            if (w[0].equals(app.getName()) && (w.length > 1 ? w[1] : "").equals(password)) {
                return;
            }
        }
        throw new SiapiException("unknown application or wrong password: " + app.getName());
    }

    /** The collection of that ID, for a known application. */
    public static Collection open(ApplicationInfo app, String id) throws SiapiException {
        checkApplication(app);
        File dir = new File(home(), id);
        if (!dir.isDirectory()) {
            throw new SiapiException("unknown collection " + id);
        }
        return new Collection(dir);
    }

    /** The words of a text, lowercased. */
    static Vector words(String text) {
        Vector words = new Vector();
        String[] w = text.toLowerCase().split("[^\\p{L}\\p{N}]+");
        for (int i = 0; i < w.length; i++) {
            if (w[i].length() > 0) {
                words.add(w[i]);
            }
        }
        return words;
    }

    /** The query's terms: each the words of which any will do (one word, or those of "(a|b)"). */
    static Vector terms(String query) {
        Vector terms = new Vector();
        int i = 0;
        while (i < query.length()) {
            int end;
            if (query.charAt(i) == ' ') {
                i++;
            } else if (query.charAt(i) == '(') {
                end = query.indexOf(')', i);
                end = end < 0 ? query.length() : end;
                terms.add(query.substring(i + 1, end).trim().split("\\s*\\|\\s*"));
                i = end + 1;
            } else {
                end = query.indexOf(' ', i);
                end = end < 0 ? query.length() : end;
                terms.add(new String[]{query.substring(i, end)});
                i = end;
            }
        }
        return terms;
    }

    /** Edit distance: the fewest insertions, deletions and replacements turning a into b. */
    static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int[] cur = new int[b.length() + 1];
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int same = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                cur[j] = Math.min(Math.min(cur[j - 1], prev[j]) + 1, prev[j - 1] + same);
            }
            prev = cur;
        }
        return prev[b.length()];
    }

    static class Service implements SearchService {
        public Searchable[] getAvailableSearchables(ApplicationInfo app) throws SiapiException {
            checkApplication(app);
            File[] dirs = home().listFiles(File::isDirectory);
            Arrays.sort(dirs);
            Searchable[] all = new Searchable[dirs.length];
            for (int i = 0; i < dirs.length; i++) {
                all[i] = new Collection(dirs[i]);
            }
            return all;
        }

        public Searchable getSearchable(ApplicationInfo app, String collectionID) throws SiapiException {
            return open(app, collectionID);
        }
    }

    /** One document: its header values (built-in and named fields), date and word counts. */
    static class Document {
        String id;
        Map values = new LinkedHashMap();
        Map counts = new HashMap();
        Date date;

        Document(File f) throws SiapiException {
            id = f.getName().substring(0, f.getName().length() - ".doc".length());
            String[] lines = read(f).split("\r?\n");
            String text = "";
            boolean head = true;
            for (int i = 0; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (head && lines[i].trim().length() == 0) {
                    head = false;
                } else if (head && colon > 0) {
                    String name = lines[i].substring(0, colon).trim();
                    String value = lines[i].substring(colon + 1).trim();
                    values.put(name, value);
                    if (!BUILT_IN.contains(name) || name.equals("title") || name.equals("description")) {
                        text += value + " ";
                    }
                } else {
                    text += lines[i] + " ";
                }
            }
            String d = (String)values.get("date");
            try {
                date = d == null ? new Date(f.lastModified()) : new SimpleDateFormat("yyyy-MM-dd").parse(d);
            } catch (ParseException e) {
                throw new SiapiException(f + ": date is not yyyy-MM-dd: " + d);
            }
            Vector words = words(text);
            for (int i = 0; i < words.size(); i++) {
                counts.put(words.get(i), new Integer(count((String)words.get(i)) + 1));
            }
        }

        int count(String word) {
            Integer n = (Integer)counts.get(word);
            return n == null ? 0 : n.intValue();
        }

        /** How often the terms' words occur, or -1 when a term has none of its words here. */
        int score(Vector terms) {
            int score = 0;
            for (int t = 0; t < terms.size(); t++) {
                String[] any = (String[])terms.get(t);
                int found = 0;
                for (int a = 0; a < any.length; a++) {
                    found += count(any[a].toLowerCase());
                }
                if (found == 0) {
                    return -1;
                }
                score += found;
            }
            return score;
        }

        String value(BaseQuery q, int attribute, String name) {
            return q.isReturned(attribute) ? (String)values.get(name) : null;
        }

        Result result(BaseQuery q, int score, Collection c) throws SiapiException {
            Vector fields = new Vector();
            List names = q.getReturnedFields() == null ? null : Arrays.asList(q.getReturnedFields());
            Iterator it = values.keySet().iterator();
            while (q.isReturned(-3) && it.hasNext()) {
                String name = (String)it.next();
                if (!BUILT_IN.contains(name) && (names == null || names.contains(name))) {
                    fields.add(new NameValuePair(name, (String)values.get(name)));
                }
            }
            Vector categories = new Vector();
            String ids = (String)values.get("categories");
            if (q.isReturned(-4) && ids != null) {
                String[] id = ids.trim().split("\\s+");
                for (int i = 0; i < id.length; i++) {
                    ResultCategory rc = c.category(id[i]);
                    if (rc != null) {
                        categories.add(rc);
                    }
                }
            }
            return new Result(id, value(q, -2, "title"), value(q, -1, "description"), value(q, -6, "type"),
                    value(q, -7, "source"), q.isReturned(-9) ? date : null, value(q, -8, "language"),
                    q.isReturned(-10) ? score : 0, (NameValuePair[])fields.toArray(new NameValuePair[0]),
                    (ResultCategory[])categories.toArray(new ResultCategory[0]));
        }
    }

    /** A collection folder: its documents and taxonomies, read at first use. */
    public static class Collection implements Searchable {
        File dir;
        CollectionInfo info;
        Vector documents;
        Vector taxonomies;

        Collection(File dir) throws SiapiException {
            this.dir = dir;
            File label = new File(dir, "label");
            info = new CollectionInfo(dir.getName(), label.exists() ? read(label).trim() : dir.getName());
        }

        public CollectionInfo getCollectionInfo() {
            return info;
        }

        File[] files(String ending) {
            File[] files = dir.listFiles((d, name) -> name.endsWith(ending));
            Arrays.sort(files);
            return files;
        }

        Vector documents() throws SiapiException {
            if (documents == null) {
                File[] files = files(".doc");
                documents = new Vector();
                for (int i = 0; i < files.length; i++) {
                    documents.add(new Document(files[i]));
                }
            }
            return documents;
        }

        /** The matching documents with their scores ({document, Integer}), ranked unless sort key "none". */
        Vector hits(BaseQuery q) throws SiapiException {
            Vector terms = terms(q.getQueryText());
            Vector hits = new Vector();
            for (int i = 0; i < documents().size(); i++) {
                int score = ((Document)documents.get(i)).score(terms);
                if (score >= 0) {
                    hits.add(new Object[]{documents.get(i), new Integer(score)});
                }
            }
            if (!"none".equals(q.getSortKey())) {
                Collections.sort(hits, (a, b) -> ((Integer)((Object[])b)[1]).compareTo((Integer)((Object[])a)[1]));
            }
            return hits;
        }

        public int count(Query query) throws SiapiException {
            return hits((BaseQuery)query).size();
        }

        public ResultSet search(Query query) throws SiapiException {
            BaseQuery q = (BaseQuery)query;
            Vector hits = hits(q);
            int from = Math.min(q.getFrom(), hits.size());
            Result[] results = new Result[Math.min(q.getCount(), hits.size() - from)];
            for (int i = 0; i < results.length; i++) {
                Object[] hit = (Object[])hits.get(from + i);
                results[i] = ((Document)hit[0]).result(q, ((Integer)hit[1]).intValue(), this);
            }
            return new ResultSet(results, hits.size(), q.isSpellCorrectionEnabled() ? corrections(q) : null);
        }

        /** For each query word no document holds, the closest word of the collection. */
        SpellCorrection[] corrections(BaseQuery q) throws SiapiException {
            TreeSet vocabulary = new TreeSet();
            for (int i = 0; i < documents().size(); i++) {
                vocabulary.addAll(((Document)documents.get(i)).counts.keySet());
            }
            Vector corrections = new Vector();
            Vector terms = terms(q.getQueryText());
            for (int t = 0; t < terms.size(); t++) {
                String[] any = (String[])terms.get(t);
                for (int a = 0; a < any.length; a++) {
                    String word = any[a].toLowerCase();
                    if (vocabulary.contains(word) || vocabulary.isEmpty()) {
                        continue;
                    }
                    String best = null;
                    Iterator it = vocabulary.iterator();
                    while (it.hasNext()) {
                        String w = (String)it.next();
                        if (best == null || distance(word, w) < distance(word, best)) {
                            best = w;
                        }
                    }
                    corrections.add(new SpellCorrection(any[a], new String[]{best}));
                }
            }
            return (SpellCorrection[])corrections.toArray(new SpellCorrection[0]);
        }

        /** The taxonomy <name>.taxonomy of this collection. */
        public Taxonomy taxonomy(String name) throws SiapiException {
            File f = new File(dir, name + ".taxonomy");
            if (!f.isFile()) {
                throw new SiapiException("unknown taxonomy " + name + " in collection " + info.getID());
            }
            return new Taxonomy(f);
        }

        /** The category of that ID in the first taxonomy holding it, or null. */
        ResultCategory category(String id) throws SiapiException {
            if (taxonomies == null) {
                File[] files = files(".taxonomy");
                taxonomies = new Vector();
                for (int i = 0; i < files.length; i++) {
                    taxonomies.add(new Taxonomy(files[i]));
                }
            }
            for (int i = 0; i < taxonomies.size(); i++) {
                Taxonomy t = (Taxonomy)taxonomies.get(i);
                if (t.infos.containsKey(id)) {
                    return new ResultCategory((CategoryInfo)t.infos.get(id), t.pathFromRoot(id));
                }
            }
            return null;
        }
    }

    /** A taxonomy file: one "id parent label" line a category; the root's parent is "-". */
    public static class Taxonomy implements TaxonomyBrowser {
        Map infos = new HashMap();
        Map parents = new HashMap();
        Vector ids = new Vector();
        String root;

        Taxonomy(File f) throws SiapiException {
            String[] lines = read(f).split("\r?\n");
            for (int i = 0; i < lines.length; i++) {
                String[] w = lines[i].trim().split("\\s+", 3);
                if (w.length < 3) {
                    continue;
                }
                infos.put(w[0], new CategoryInfo(w[0], w[2]));
                parents.put(w[0], w[1]);
                ids.add(w[0]);
                if (w[1].equals("-")) {
                    root = w[0];
                }
            }
            if (root == null) {
                throw new SiapiException(f + ": no root category (parent -)");
            }
        }

        public Category getRootCategory() {
            return getCategory(root);
        }

        public Category getCategory(String id) {
            if (!infos.containsKey(id)) {
                return null;
            }
            Vector children = new Vector();
            for (int i = 0; i < ids.size(); i++) {
                if (id.equals(parents.get(ids.get(i)))) {
                    children.add(infos.get(ids.get(i)));
                }
            }
            return new Category((CategoryInfo)infos.get(id),
                    children.isEmpty() ? null : (CategoryInfo[])children.toArray(new CategoryInfo[0]), pathFromRoot(id));
        }

        /** The ancestors of the category, from the root down to its parent. */
        CategoryInfo[] pathFromRoot(String id) {
            Vector path = new Vector();
            for (String p = (String)parents.get(id); infos.containsKey(p); p = (String)parents.get(p)) {
                path.add(0, infos.get(p));
            }
            return (CategoryInfo[])path.toArray(new CategoryInfo[0]);
        }
    }
}
