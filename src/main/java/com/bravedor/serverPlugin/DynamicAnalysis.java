/*
 * Parses a dynamic-analysis element by scanning its direct children once and dispatching on tag
 * name. It reads a VO leaf value, hint sets via ResultUtil.parseHintSets, a DynamicAnalysisTable,
 * and document sets via ResultUtil.parseDocumentSets. toString nests the children's own output
 * under indented labels. Fields for missing children stay null, and a repeated tag overwrites the
 * earlier result.
 */
package com.bravedor.serverPlugin;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DynamicAnalysis {
	
	private String dynamicAnalysisVO = null;
	
	private HintSet[] hintSets = null;
	
	private DynamicAnalysisTable dynamicAnalysisTable = null;
	
	private String documentSetsVO = null;
	
	private DocumentSet[] documentSets = null;

	
	DynamicAnalysis(Node dynamicAnalysis) {
		NodeList childNodes = dynamicAnalysis.getChildNodes();
		for(int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			String childsName = child.getNodeName();
			if(childsName.equals("DYNAMIC_ANALYSIS_VO")) {
				dynamicAnalysisVO = ResultUtil.getLeafValue(child);
			}
			else if(childsName.equals("HINT_SETS")) {
				hintSets = ResultUtil.parseHintSets(child);
			}
			else if(childsName.equals("DYNAMIC_ANALYSIS_TABLE")) {
				dynamicAnalysisTable = new DynamicAnalysisTable(child);
			}
			else if(childsName.equals("DOCUMENT_SETS")) {
				// The result Vector is read by position, index 0 as the VO string and index 1 as
				// the DocumentSet array, so both casts depend on that layout.
				Vector documentSetsResult = ResultUtil.parseDocumentSets(child);
				documentSetsVO = (String)documentSetsResult.elementAt(0);
				documentSets   = (DocumentSet[])documentSetsResult.elementAt(1);
			}
		}
	}
	
	public String getDynamicAnalysisVO() {
		return dynamicAnalysisVO;
	}
	
	public HintSet[] getHintSets() {
		return hintSets;
	}
	
	public DynamicAnalysisTable getDynamicAnalysisTable() {
		return dynamicAnalysisTable;
	}
	
	public String getDocumentSetsVO() {
		return documentSetsVO;
	}
	
	public DocumentSet[] getDocumentSets() {
		return documentSets;
	}
	
	/**
	 * Arrays go through ResultUtil.stringfyArray with false, while the table is printed through
	 * its own toString.
	 */
	public String toString() {
		return "		dynamicAnalysisVO:\n"+
			   "			"+getDynamicAnalysisVO()+"\n"+
			   "		hintSets:\n"+
			   "			"+ResultUtil.stringfyArray(getHintSets(), false)+"\n"+
			   "		dynamicAnalysisTable:\n"+
			   "			"+getDynamicAnalysisTable()+"\n"+
			   "		documentSetsVO:\n"+
			   "			"+getDocumentSetsVO()+"\n"+
			   "		documentSets:\n"+
			   "			"+ResultUtil.stringfyArray(getDocumentSets(), false);
	}
	
}
