/*
 * Keeps, in their original order, the pre-filter items whose string form contains the query's
 * "contains" meta data, and sets them as the filter result; without that meta data every item
 * passes.
 */
package example.plugins;

import com.bravedor.exception.BaseException;
import com.bravedor.runtime.Filter;
import com.bravedor.runtime.FilterParameter;

import java.util.Vector;

/** Sample filter: keeps the items that contain the query's "contains" meta data. */
public class ContainsFilter extends Filter {
    public void compute(FilterParameter p) throws BaseException {
        String word = p.getQuery().getMetaData("contains");
        Vector items = p.getPreFilterList();
        Vector result = new Vector();
        for (int i = 0; i < items.size(); i++) {
            // String.valueOf turns a null item into "null", so with the word "ul" a null item is
            // kept.
            if (word == null || String.valueOf(items.get(i)).indexOf(word) >= 0) {
                result.add(items.get(i));
            }
        }
        p.setFilterResult(result);
    }
}
