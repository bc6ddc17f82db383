/*
 * Parses a dynamic view element. Paging details and a type come from the attributes of an optional
 * DYNAMIC_VIEW child, alongside a mandatory DYNAMIC_VIEW_VO text and nested hint sets and document
 * sets. ResultUtil.extractText is handed three name lists. Afterwards the constructor scans
 * optionalChildNames and complexChildNames for entries that cast to Node, and reads the VO from
 * the returned map. Any absent part leaves its fields null.
 */
package com.bravedor.serverPlugin;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;

public class DynamicView {
	
	private String pageNumber = null;
	
	private String numberPages = null;
	
	private String previousPageNumber = null;
	
	private String nextPageNumber = null;
	
	private String type = null;
	
	private String dynamicViewVO = null;
	
	private HintSet[] hintSets = null;
	
	private String documentSetsVO = null;
	
	private DocumentSet[] documentSets = null;
	

	DynamicView(Node dynamicView) {
		Vector mandatoryChildNames = new Vector();
		mandatoryChildNames.add("DYNAMIC_VIEW_VO");
								
		Vector optionalChildNames = new Vector();
		// DYNAMIC_VIEW is read for its attributes, so the loop below looks for its node in
		// optionalChildNames rather than in the returned map.
		optionalChildNames.add("DYNAMIC_VIEW");
		
		Vector complexChildNames = new Vector();
		complexChildNames.add("HINT_SETS");
		complexChildNames.add("DOCUMENT_SETS");

		HashMap dynamicViewMap = ResultUtil.extractText(dynamicView, mandatoryChildNames, optionalChildNames, complexChildNames);
		
		for(int j = 0; j < optionalChildNames.size(); j++){
			Node child = null;
			try{
				// Entries that are not Node objects, such as the name String itself, fail the cast
				// and are skipped; if no DYNAMIC_VIEW node is found, all five paging fields stay
				// null.
				child = (Node)optionalChildNames.elementAt(j);
			}catch(ClassCastException cce){
				continue;
			}
			String childName = child.getNodeName();
			if(childName.equals("DYNAMIC_VIEW")) {
				HashMap dynamicViewAttributeMap = ResultUtil.getAttributeMap(child);
				// The page values stay strings exactly as written in the attributes; nothing here
				// parses them as numbers or checks previous and next against numberPages.
				pageNumber = (String)dynamicViewAttributeMap.get("page_number");
				numberPages = (String)dynamicViewAttributeMap.get("number_pages");
				previousPageNumber = (String)dynamicViewAttributeMap.get("previous_page_number");
				nextPageNumber = (String)dynamicViewAttributeMap.get("next_page_number");
				type = (String)dynamicViewAttributeMap.get("type");
			}
		}
		
		// The VO is taken from the returned map and does not depend on the attribute loop above,
		// so the two steps share no state.
		dynamicViewVO = (String)ResultUtil.getFirstValueByKey(dynamicViewMap, "DYNAMIC_VIEW_VO");
						
		for(int i = 0; i < complexChildNames.size(); i++){
			Node child = null;
			try{
				child = (Node)complexChildNames.elementAt(i);
			}catch(ClassCastException cce){
				continue;
			}
				
			String childName = child.getNodeName();
			if(childName.equals("HINT_SETS")) {
				hintSets = ResultUtil.parseHintSets(child);
			}
			else if(childName.equals("DOCUMENT_SETS")) {
				// Read by position as in DynamicAnalysis: index 0 is the VO string and index 1 the
				// DocumentSet array.
				Vector documentSetsResult = ResultUtil.parseDocumentSets(child);
				documentSetsVO = (String)documentSetsResult.elementAt(0);
				documentSets   = (DocumentSet[])documentSetsResult.elementAt(1);
			}
		}
	}
	
	public String getPageNumber() {
		return pageNumber;
	}
	
	public String getNumberPages() {
		return numberPages;
	}
	
	public String getPreviousPageNumber() {
		return previousPageNumber;
	}
	
	public String getNextPageNumber() {
		return nextPageNumber;
	}
	
	public String getType() {
		return type;
	}
	
	public String getDynamicViewVO() {
		return dynamicViewVO;
	}
	
	public HintSet[] getHintSets() {
		return hintSets;
	}
	
	public String getDocumentSetsVO() {
		return documentSetsVO;
	}
	
	public DocumentSet[] getDocumentSets() {
		return documentSets;
	}

	public String toString() {
		return            "		pageNumber:\n"+
		                  "			"+getPageNumber()+"\n"+
		                  "		numberPages:\n"+
		                  "			"+getNumberPages()+"\n"+
		                  "		previousPageNumber:\n"+
		                  "			"+getPreviousPageNumber()+"\n"+
		                  "		nextPageNumber:\n"+
		                  "			"+getNextPageNumber()+"\n"+
		                  "		type:\n"+
		                  "			"+getType()+"\n"+
		                  "		dynamicViewVO:\n"+
		                  "			"+getDynamicViewVO()+"\n"+
		                  "		hintSets:\n"+
		                  "			"+ResultUtil.stringfyArray(getHintSets(), false)+"\n"+
		                  "		documentSetsVO:\n"+
		                  "			"+getDocumentSetsVO()+"\n"+
		                  "		documentSets:\n"+
		                  "			"+ResultUtil.stringfyArray(getDocumentSets(), false);
	}	
}
