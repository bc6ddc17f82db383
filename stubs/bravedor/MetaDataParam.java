package bravedor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine's metadata parameter handed to a pipeline stage's compute and changed
 * (read by com.bravedor.content.MetaDataParameter): the document's values with their versions
 * and changed flags, and the content-source fields. A getter given None answers the whole
 * dictionary; the setters take [name, value]. Names set by the stage are kept in order in set.
 */
public class MetaDataParam {
    public PyDict values = new PyDict();
    public PyDict versions = new PyDict();
    public PyDict changed = new PyDict();
    public PyDict contentSourceFields;
    public LinkedHashSet set = new LinkedHashSet();

    public MetaDataParam(PyDict contentSourceFields) {
        this.contentSourceFields = contentSourceFields;
    }

    public Object getChanged(Object name) {
        return Boolean.valueOf(Boolean.TRUE.equals(changed.get(name)));
    }

    public Object getContentSourceField(Object name) {
        return name == null ? contentSourceFields : contentSourceFields.get(name);
    }

    public Object getValue(Object name) {
        return values.get(name);
    }

    public Object getVersion(Object name) {
        return name == null ? versions : versions.get(name);
    }

    public Object setChanged(Object nameValue) {
        List a = (List)nameValue;
        Object flag = a.get(1);
        changed.put(a.get(0), Boolean.valueOf(Boolean.TRUE.equals(flag)
            || (flag instanceof Integer && ((Integer)flag).intValue() != 0)));
        set.add(a.get(0));
        return null;
    }

    public Object setValue(Object nameValue) {
        return put(values, (List)nameValue);
    }

    public Object setVersion(Object nameValue) {
        return put(versions, (List)nameValue);
    }

    Object put(Map m, List nameValue) {
        m.put(nameValue.get(0), nameValue.get(1));
        set.add(nameValue.get(0));
        return null;
    }
}
