package com.bravedor.serverPlugin;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class refactors all the possible "string" elements into one single class. For the <code>DYNAMIC_ANALYSIS</code> and <code>DYNAMIC_VIEW</code> type, we use getLinkString() to get them out with another getTag() to get exactly what type it is.
 * 
 * 
 * 
 *         This class represents the following: link_string link_string: tag, link_string: tag = PLAIN_STRING: link_string<br>=
 *         HTML_STRING (with URL_SAFE_STRING), link_string: tag = HYPERLINK: link_string = url, anchor_text, link_string: tag =
 *         BRAVEDOR_HYPERLINK: link_string = type, url, hyperlinkData, userQuery, anchor_text, link_string: tag =
 *         DOCUMENT_EXTRACT: link_string = {hitPhrase_1, extractText_1}, {hitPhrase_2, extractText_2}, ...
 * 
 * 
 */
public class LinkString {
	/**
	 * Both fields stay null when neither the node nor any child has a recognized tag.
	 */
	private String tag                  = null;
	private String linkString[]         = null;

	/**
	 * Ctor
	 * 
	 * @param linkStringNode
	 */
	LinkString(Node linkStringNode) {
		NodeList children = linkStringNode.getChildNodes();

		/**
		 * Note that the structure of link_string can be uniformized as follows: the first one is the core object
		 * 
		 * link_string = { tag (one type), linkString, [urlSafeString], }
		 */

		int start = -1;
		// Index -1 tests the node itself, then each child in order. The first recognized tag fills
		// the fields and returns.
		while (start < children.getLength()) {
			Node currentNode = null;
			if (start == -1)
				currentNode = linkStringNode;
			else
				currentNode = children.item(start);

			String currTag = currentNode.getNodeName();

			if ((currTag.equals("PLAIN_STRING"))
					|| (currTag.equals("HTML_STRING"))) {
				String currString = ResultUtil.getLeafValue(currentNode);
				this.linkString = new String[2];
				linkString[0] = currString;
				this.linkString[1] = null;
				this.tag = currTag;

				// check for following optional url_safe_string
				for (int i = start + 1; i < children.getLength(); i++) {
					Node nextNode = children.item(i);
					String nextTag = nextNode.getNodeName();
					if (nextTag.equals("URL_SAFE_STRING")) {
						String currUrlSafeString = ResultUtil
								.getLeafValue(nextNode);
						this.linkString[1] = currUrlSafeString;
						break;
					}
				}
				return;
				// for the cases other than PLAIN_STRING and HTML_STRING,
				// the core information is contained in the first
				// child node of this structures
			} else if (currTag.equals("HYPERLINK")) {
				// A missing URL or ANCHOR_TEXT leaves its slot null. If either repeats, the last
				// one is kept.
				this.linkString = new String[2];

				NodeList grandKids = currentNode.getChildNodes();

				for (int i = 0; i < grandKids.getLength(); i++) {
					Node grandKid = grandKids.item(i);
					String grandKidName = grandKid.getNodeName();

					if (grandKidName.equals("URL")) {
						String currentURL = ResultUtil.getLeafValue(grandKid);
						this.linkString[0] = currentURL;
					} else if (grandKidName.equals("ANCHOR_TEXT")) {
						String anchorText = ResultUtil.getLeafValue(grandKid);
						this.linkString[1] = anchorText;
					}
				}

				this.tag = "HYPERLINK";
				return;
			} else if (currTag.equals("BRAVEDOR_HYPERLINK")) {
				this.linkString = new String[5];
				HashMap attMap = ResultUtil.getAttributeMap(currentNode);
				// Index 0 is null when the type attribute is absent.
				this.linkString[0] = (String) attMap.get("type");

				NodeList grandKids = currentNode.getChildNodes();

				for (int i = 0; i < grandKids.getLength(); i++) {
					Node grandKid = grandKids.item(i);
					String grandKidName = grandKid.getNodeName();

					if (grandKidName.equals("BRAVEDOR_HYPERLINK_URL")) {
						String hyperlinkURL = ResultUtil
								.getLeafValue(grandKid);
						this.linkString[1] = hyperlinkURL;
					} else if (grandKidName.equals("BRAVEDOR_HYPERLINK_DATA")) {
						String hyperlinkData = ResultUtil
								.getLeafValue(grandKid);
						this.linkString[2] = hyperlinkData;
					} else if (grandKidName
							.equals("BRAVEDOR_HYPERLINK_USERQUERY")) {
						String userQuery = ResultUtil.getLeafValue(grandKid);
						this.linkString[3] = userQuery;
					} else if (grandKidName
							.equals("BRAVEDOR_HYPERLINK_ANCHOR_TEXT")) {
						String anchorText = ResultUtil.getLeafValue(grandKid);
						this.linkString[4] = anchorText;
					}
				}

				this.tag = "BRAVEDOR_HYPERLINK";
				return;
			} else if (currTag.equals("DOCUMENT_EXTRACT")) {
				NodeList grandKids = currentNode.getChildNodes();
				Vector strings = new Vector();

				for (int i = 0; i < grandKids.getLength(); i++) {
					Node grandKid = grandKids.item(i);
					String grandKidName = grandKid.getNodeName();

					if (grandKidName.equals("DOCUMENT_EXTRACT_STRING")) {
						// get the hit tag
						HashMap attMap = ResultUtil
								.getAttributeMap(grandKid);
						// The hit and the text are always added as a pair, even when either is
						// null, so two extracts give [hit1, text1, hit2, text2].
						strings.add(attMap.get("hit"));

						// get the extract string						
						String extractString = ResultUtil
								.getLeafValue(grandKid);
						strings.add(extractString);						
					}
				}

				// With no DOCUMENT_EXTRACT_STRING children, linkString stays null while the tag is
				// still set.
				if (strings.size() > 0) {
					this.linkString = new String[strings.size()];
					for (int i = 0; i < strings.size(); i++)
						this.linkString[i] = (String) strings.elementAt(i);
				}

				this.tag = "DOCUMENT_EXTRACT";
				return;
			}

			start = start + 1;
		}
	}

	/**
	 * Returns the tag indicating what kind of "string" is in the link_string.
	 * 
	 * @return tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Returns the string in the link_string element.
	 * <p>
	 * If getTag() == "PLAIN_STRING" or "HTML_STRING", then this array has 2 elements: the string and the URL safe
	 * string, the second one can be <code>null</code> indicating no URL safe string in the original structure.
	 * <br>
	 * If getTag() == "HYPERLINK", then this array has two elements: the first is URL and the second is ANCHOR_TEXT.
	 * <br>
	 * If getTag() == "BRAVEDOR_HYPERLINK", then this array has the following elements: 0: type, 1: BRAVEDOR_HYPERLINK_URL, 2:
	 * BRAVEDOR_HYPERLINK_DATA, 3: BRAVEDOR_HYPERLINK_USERQUERY, 4: BRAVEDOR_HYPERLINK_ANCHOR_TEXT
	 * <br>
	 * If getTag() == "DOCUMENT_EXTRACT", then this array holds, for each DOCUMENT_EXTRACT_STRING, its "hit" attribute
	 * followed by its extract text; it is <code>null</code> if there are none.
	 * 
	 * @return String[]
	 */
	public String[] getLinkString() {
		return this.linkString;
	}

	public String toString() {
		return "(tag: " + getTag() + "\t" + "linkString: "
				+ ResultUtil.stringfyArray(getLinkString(), true) + ")";
	}
}
