/*
 * Builds a read-only view of one freeform element from a DOM node. The constructor reads the
 * freeform_type attribute, then walks the node's direct children and fills a field for each
 * recognised child name, using ResultUtil helpers, LinkString, HintSet and DocumentSet to parse
 * them. A field whose child is absent stays null, and a repeated child overwrites the earlier
 * value. The getters expose the fields, and toString prints them tab-indented.
 */
package com.bravedor.serverPlugin;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Freeform {
	private String freeformType = null;
	private String freeformTitle = null;
	private String freeformVO = null;
	private HintSet[] hintSets = null;
	private LinkString freeformBody = null;
	private String documentSetsVO = null;
	private DocumentSet[] documentSets =null;

	Freeform(Node node) {
		// The attributes are read before the loop, because the loop reassigns the node parameter
		// to each child in turn.
		java.util.HashMap attrMap = ResultUtil.getAttributeMap(node);
		freeformType = (String) attrMap.get("freeform_type");

		NodeList nodes = node.getChildNodes();
		String name = null;
		for (int nodeIterator = 0; nodeIterator < nodes.getLength(); nodeIterator++) {
			node = nodes.item(nodeIterator);
			name = node.getNodeName();

			if (name.equals("FREEFORM_TITLE")) {
				freeformTitle = ResultUtil.getLeafValue(node);
			} else if (name.equals("FREEFORM_VO")) {
				freeformVO = ResultUtil.getLeafValue(node);
			} else if (name.equals("HINT_SETS")) {
				hintSets = ResultUtil.parseHintSets(node);
			} else if (name.equals("FREEFORM_BODY")) {
				freeformBody = new LinkString(node);
			} else if (name.equals("DOCUMENT_SETS")) {
				// The casts show the Vector's layout: element 0 is the document sets VO string,
				// and element 1 is the DocumentSet array.
				Vector documentsVector = ResultUtil.parseDocumentSets(node);
				documentSetsVO = (String) (documentsVector.elementAt(0));
				documentSets = (DocumentSet[]) (documentsVector.elementAt(1));
			}
		}
	}

	public String getFreeformType() {
		return freeformType;
	}

	public String getFreeformTitle() {
		return freeformTitle;
	}

	public String getFreeformVO() {
		return freeformVO;
	}

	public HintSet[] getHintSets() {
		return hintSets;
	}

	public LinkString getFreeformBody() {
		return freeformBody;
	}

	public String getDocumentSetsVO() {
		return documentSetsVO;
	}

	public DocumentSet[] getDocumentSets() {
		return documentSets;
	}

	public String toString() {
		return "\t\tfreeformType:\n\t\t\t" + getFreeformType() + "\n" + "\t\tfreeformTitle:\n\t\t\t" + getFreeformTitle()
				+ "\n" + "\t\tfreeformVO:\n\t\t\t" + getFreeformVO() + "\n" + "\t\thintSets:\n\t\t\t"
				+ ResultUtil.stringfyArray(getHintSets(), false) + "\n" + "\t\tfreeformBody:\n\t\t\t"
				+ getFreeformBody() + "\n" + "\t\tdocumentSetsVO:\n\t\t\t" + getDocumentSetsVO() + "\n"
				+ "\t\tdocumentSets:\n\t\t\t" + ResultUtil.stringfyArray(getDocumentSets(), false);
	}
};
