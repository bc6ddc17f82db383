/*
 * Parses a DOCUMENT_SET element into its category and score attributes, a three-part name, nested
 * hint sets and the contained Document objects. ResultUtil.extractText is given lists of child
 * names to look for. The constructor then reads the simple texts from the returned map and walks
 * complexChildNames, building HintSet and Document objects from the entries it can cast to Node.
 * Absent parts leave their fields null.
 */
package com.bravedor.serverPlugin;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumentSet {
	
	private String category = null;
	
	private String score = null;
	
	private String[] documentSetVO = null;
	
	private Document[] documents = null;
	
	private HintSet[] hintSets = null;
	
	
	DocumentSet(Node documentSet) {
		HashMap documentSetAttributeMap = ResultUtil.getAttributeMap(documentSet);
		category = (String)documentSetAttributeMap.get("category");
		score = (String)documentSetAttributeMap.get("score");
		
		Vector mandatoryChildNames = new Vector();
		mandatoryChildNames.add("DOCUMENT_SET_PRE_NAME");
		mandatoryChildNames.add("DOCUMENT_SET_NAME"    );
		mandatoryChildNames.add("DOCUMENT_SET_POST_NAME");
										
		Vector optionalChildNames = new Vector();
										
		Vector complexChildNames = new Vector();
		complexChildNames.add("HINT_SETS");
		complexChildNames.add("DOCUMENTS");
										
		// The returned map supplies the three name texts. complexChildNames is read afterwards, so
		// extractText must run before the loop below.
		HashMap parsedDocumentSet = ResultUtil.extractText(documentSet, mandatoryChildNames, optionalChildNames, complexChildNames);
										
		// There are always three slots, in pre-name, name, post-name order; a slot holds whatever
		// getFirstValueByKey returns for its key.
		documentSetVO = new String[3];
		documentSetVO[0] = (String)ResultUtil.getFirstValueByKey(parsedDocumentSet, "DOCUMENT_SET_PRE_NAME");
		documentSetVO[1] = (String)ResultUtil.getFirstValueByKey(parsedDocumentSet, "DOCUMENT_SET_NAME");
		documentSetVO[2] = (String)ResultUtil.getFirstValueByKey(parsedDocumentSet, "DOCUMENT_SET_POST_NAME");
										
		for(int i = 0; i < complexChildNames.size(); i++){
			Node child = null;
			// Entries that are not Node objects, such as the name Strings added above, fail the
			// cast and are skipped.
			try{
				child = (Node)complexChildNames.elementAt(i);
			}catch(ClassCastException cce){
				continue;
			}
			String childName = child.getNodeName();
			if(childName.equals("HINT_SETS")) {
				hintSets = ResultUtil.parseHintSets(child);
			}
			else if(childName.equals("DOCUMENTS")) {
				NodeList childsChild = child.getChildNodes();
				Vector documentsValues = new Vector();
				for(int j = 0; j < childsChild.getLength(); j++){
					Node documentNode = childsChild.item(j);
					// Only DOCUMENT children become Document objects and other nodes under
					// DOCUMENTS are ignored. An empty result keeps documents null instead of a
					// zero-length array.
					if(documentNode.getNodeName().equals("DOCUMENT")) {
						documentsValues.add(new Document(documentNode));
					}
				}
				if(documentsValues.size() > 0) {
					documents = new Document[documentsValues.size()];
					for(int j = 0; j < documentsValues.size(); j++) {
						documents[j] = (Document)documentsValues.elementAt(j);
					}
				}
			}
		}									
	}
	
	public String getCategory() {
		return category;
	}
	
	public String getScore() {
		return score;
	}
	
	public String[] getDocumentSetVO() {
		return documentSetVO;
	}
	
	public Document[] getDocuments() {
		return documents;
	}
	
	public HintSet[] getHintSets() {
		return hintSets;
	}
							
	public String toString(){
		return "\n\n\n"+
			   "			category:\n"+
			   "				"+getCategory()+"\n"+
			   "			score:\n"+
			   "				"+getScore()+"\n"+
			   "			documentSetVO:\n"+
			   "				"+ResultUtil.stringfyArray(getDocumentSetVO(), true)+"\n"+
			   "			documents:\n"+
			   "				"+ResultUtil.stringfyArray(getDocuments(), false)+"\n"+
			   "			hintSets:\n"+	
			   "				"+ResultUtil.stringfyArray(getHintSets(), false)+"";
	}
}
