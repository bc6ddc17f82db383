/*
 * Builds a read-only view of one DOCUMENT element from a parsed XML DOM. The constructor walks the
 * element's direct children once and routes each one by tag name to a field, and the getters then
 * expose the results. Leaf values, attribute maps and metadata come from ResultUtil helpers, and
 * DOCUMENT_LINK is wrapped in a LinkString. Each field stays null when its child is missing, and
 * when a tag repeats, the later child overwrites the earlier value.
 */
package com.bravedor.serverPlugin;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Document {
	
	private String documentName = null;
	
	private LinkString documentLink = null;
	
	private String[] documentExtract = null;
	
	private String documentScore = null;
	
	private String documentID = null;
	
	private HashMap metaData = null;
	
	
	/**
	 * Only direct children are examined; child nodes with any other tag name are ignored.
	 */
	Document(Node documentNode) {
		NodeList childNodes = documentNode.getChildNodes();
		for(int i = 0; i < childNodes.getLength(); i++){
			Node child = childNodes.item(i);
			String childName = child.getNodeName();
			if(childName.equals("DOCUMENT_NAME"))
				documentName = ResultUtil.getLeafValue(child);
			else if(childName.equals("DOCUMENT_LINK"))
				documentLink = new LinkString(child);
			else if(childName.equals("DOCUMENT_EXTRACT")) {
				NodeList documentExtractChild = child.getChildNodes();
				// Values are collected in pairs, the hit attribute and then the leaf text, so the
				// final array alternates. Three DOCUMENT_EXTRACT_STRING children give six entries,
				// with hits at 0, 2 and 4 and texts at 1, 3 and 5.
				Vector documentExtractValues = new Vector();
				for(int j = 0; j < documentExtractChild.getLength(); j++){
					Node documentExtractString = documentExtractChild.item(j);
					if(documentExtractString.getNodeName().equals("DOCUMENT_EXTRACT_STRING")) {
						documentExtractValues.add(ResultUtil.getAttributeMap(documentExtractString).get("hit"));
						documentExtractValues.add(ResultUtil.getLeafValue(documentExtractString));
					}
				}
				// With no matching strings, documentExtract is left as it was: null unless an
				// earlier DOCUMENT_EXTRACT already filled it.
				if(documentExtractValues.size() > 0) {
					documentExtract = new String[documentExtractValues.size()];
					for(int j = 0; j < documentExtractValues.size(); j++) {
						documentExtract[j] = (String)documentExtractValues.elementAt(j);
					}
				}
			}
			else if(childName.equals("DOCUMENT_SCORE"))
				documentScore = ResultUtil.getLeafValue(child);
			else if(childName.equals("DOCUMENT_ID"))
				documentID = ResultUtil.getLeafValue(child);
			else if(childName.equals("META_DATA")) {
				metaData = ResultUtil.getMetaData(child);
				// An empty metadata map is stored as null, so callers only need to test for null
				// and never for emptiness.
				if(metaData.isEmpty()) {
					metaData = null;
				}
			}
		}
	}
	
	public String getDocumentName() {
		return documentName;
	}
	
	public LinkString getDocumentLink() {
		return documentLink;
	}
	
	public String[] getDocumentExtract() {
		return documentExtract;
	}
	
	public String getDocumentScore() {
		return documentScore;
	}
	
	public String getDocumentID() {
		return documentID;
	}
	
	public HashMap getMetaData() {
		return metaData;
	}
	
	public String toString() {
		return "\n\n\n" +
			   "				documentName:\n"+
			   "					"+getDocumentName()+"\n"+
			   "				documentLink:\n"+
			   "					"+getDocumentLink()+"\n"+
			   "				documentExtract:\n"+
			   "					"+ResultUtil.stringfyArray(getDocumentExtract(), true)+"\n"+
			   "				documentScore:\n"+
			   "					"+getDocumentScore()+"\n"+
			   "				documentID:\n"+
			   "					"+getDocumentID()+"\n"+
			   "				metaData:\n"+
			   "					"+getMetaData();
	}
}
