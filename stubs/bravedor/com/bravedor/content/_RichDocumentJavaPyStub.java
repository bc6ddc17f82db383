/*
 * Keeps each document node in public fields; each get method returns its field as is, and each set
 * method overwrites its field and returns null. The parent links that addChild or setParent set
 * are what getAddress and getTop walk upward, and getChildAtAddress walks down them by index,
 * giving null at the first index out of range. Maps arriving from the Java side are copied key by
 * key into new PyDicts, and getFilteredContent hands its map back wrapped as a map view.
 */
package bravedor.com.bravedor.content;

import bravedor.PyDict;
import bravedor.PyList;
import bravedor.com.bravedor.pyJava.pyj;
import com.bravedor.pyJava.ListUtil;
import com.bravedor.pyJava.MapUtil;

import java.util.List;

/**
 * Stand-in for the engine module bravedor.com.bravedor.content._RichDocumentJavaPyStub: the
 * engine's rich document, JavaRichDocument, with every method com.bravedor.content.RichDocument
 * binds. A document is a tree: children added with addChild get this document as parent; the
 * address of a document is the list of child positions from its top.
 */
public class _RichDocumentJavaPyStub {

    public static class JavaRichDocument {
        public String docType = null;
        public String name = null;
        public String contentId = null;
        public String mimeType = null;
        public Object content = null;
        public boolean expanded = false;
        public PyDict attributes = new PyDict();
        public PyDict properties = new PyDict();
        public PyDict filteredContent = new PyDict();
        public PyList children = new PyList();
        public JavaRichDocument parent = null;
        public JavaRichDocument primary = null;
        public JavaRichDocument top = null;

        public JavaRichDocument(Object none) {
        }

        public Object addChild(Object child) {
            ((JavaRichDocument)child).parent = this;
            children.add(child);
            return null;
        }

        public Object getAddress() {
            PyList address = new PyList();
            for (JavaRichDocument d = this; d.parent != null; d = d.parent) {
                address.add(0, new Integer(d.parent.children.indexOf(d)));
            }
            return address;
        }

        public Object getAttributes() {
            return attributes;
        }

        public Object getCallBackKey() {
            return contentId;
        }

        public Object getChildren() {
            return children;
        }

        public Object getChildAtAddress(Object address) {
            JavaRichDocument d = this;
            List a = (List)address;
            for (int i = 0; i < a.size(); i++) {
                int at = ((Integer)a.get(i)).intValue();
                if (at < 0 || at >= d.children.size()) {
                    return null;
                }
                d = (JavaRichDocument)d.children.get(at);
            }
            return d;
        }

        /** The content as text (the Java side reads a String); bytes are taken as UTF-8. */
        public Object getContent() {
            if (content instanceof byte[]) {
                return new String((byte[])content, java.nio.charset.StandardCharsets.UTF_8);
            }
            return content;
        }

        public Object getContentId() {
            return contentId;
        }

        public Object getDocType() {
            return docType;
        }

        /** Read by the Java side through size, get and keys. */
        public Object getFilteredContent() {
            return new pyj.MapUtil(filteredContent);
        }

        public Object getMimeType() {
            return mimeType;
        }

        public Object getName() {
            return name;
        }

        public Object getParent() {
            return parent;
        }

        public Object getPrimary() {
            return primary;
        }

        public Object getProperties() {
            return properties;
        }

        /** The document set by setTop, else the root of the tree it is in. */
        public Object getTop() {
            if (top != null) {
                return top;
            }
            JavaRichDocument d = this;
            while (d.parent != null) {
                d = d.parent;
            }
            return d;
        }

        public Object setAttributes(Object map) {
            attributes = toDict(map);
            return null;
        }

        public Object setContent(Object content) {
            this.content = content;
            return null;
        }

        public Object setContentId(Object id) {
            contentId = (String)id;
            return null;
        }

        public Object setDocType(Object type) {
            docType = (String)type;
            return null;
        }

        public Object setExpanded(Object flag) {
            expanded = ((Integer)flag).intValue() != 0;
            return null;
        }

        public Object setFilteredContent(Object map) {
            filteredContent = toDict(map);
            return null;
        }

        public Object setMimeType(Object type) {
            mimeType = (String)type;
            return null;
        }

        public Object setMimetype(Object type) {
            return setMimeType(type);
        }

        public Object setName(Object name) {
            this.name = (String)name;
            return null;
        }

        public Object setParent(Object parent) {
            this.parent = (JavaRichDocument)parent;
            return null;
        }

        public Object setPrimary(Object primary) {
            this.primary = (JavaRichDocument)primary;
            return null;
        }

        public Object setProperties(Object map) {
            properties = toDict(map);
            return null;
        }

        public Object setTop(Object top) {
            this.top = (JavaRichDocument)top;
            return null;
        }

        /** The Java side hands its maps over as com.bravedor.pyJava.MapUtil. */
        static PyDict toDict(Object map) {
            MapUtil m = (MapUtil)map;
            ListUtil keys = (ListUtil)m.keys(null);
            PyDict d = new PyDict();
            int n = ((Integer)keys.size(null)).intValue();
            for (int i = 0; i < n; i++) {
                Object key = keys.get(new Integer(i));
                d.put(key, m.get(key));
            }
            return d;
        }
    }
}
