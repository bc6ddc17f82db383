/*
 * Collects the hints of one hint set from a DOM node, keeping their document order. HINT_SET_ITEM
 * children become LinkString entries and HINT_SET_VO children become plain strings, so a single
 * Vector holds both kinds.
 */
package com.bravedor.serverPlugin;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HintSet {
	private String type = null;
	private java.util.Vector hints = null; // Vector of LinkString or String

	HintSet(Node node) {
		java.util.HashMap attrMap = ResultUtil.getAttributeMap(node);
		type = (String) attrMap.get("type");

		Vector foundHints = new Vector();

		NodeList nodes = node.getChildNodes();
		String name = null;
		for (int nodeIterator = 0; nodeIterator < nodes.getLength(); nodeIterator++) {
			node = nodes.item(nodeIterator);
			name = node.getNodeName();

			if (name.equals("HINT_SET_ITEM")) {
				foundHints.add(new LinkString(node));
			} else if (name.equals("HINT_SET_VO")) {
				foundHints.add(ResultUtil.getLeafValue(node));
			}
		}
		// With no matching children, hints stays null rather than empty, so callers of getHints
		// must check for null, as toString does.
		if (!foundHints.isEmpty()) {
			hints = foundHints;
		}
	}

	public String getType() {
		return type;
	}

	public Vector getHints() {
		return hints;
	}

	public String toString() {
		String result = "type: " + getType();
		if (getHints() == null) {
			return result;
		}

		result += "\t";

		for (int i = 0; i < getHints().size(); i++) {
			try {
				// A failed cast identifies a plain String (VO) entry in the mixed Vector.
				LinkString link = (LinkString) (getHints().elementAt(i));
				result += "hintSetItem: " + link;
			} catch (ClassCastException e) { // probably a simple string which is ok
				result += "hintSetVO: " + getHints().elementAt(i);
			}
			if (i < getHints().size() - 1) {
				result += "\t";
			}
		}

		return result;
	}
};
