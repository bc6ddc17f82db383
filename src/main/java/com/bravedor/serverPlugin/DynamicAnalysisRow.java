/*
 * Parses one ROW of a dynamic analysis table. The NUM_MEMBERS text and the summarization attribute
 * become plain fields, and each PRODUCT and ATTRIBUTE_VALUE child becomes a small positional
 * Vector appended to products or attributeValues. ResultUtil.extractText locates the children, and
 * the constructor then walks complexChildNames, handling only the entries that cast to Node. Both
 * lists stay null when no matching child exists.
 */
package com.bravedor.serverPlugin;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DynamicAnalysisRow {
	
	private String summarization = null;
	
	private String numOfMembers = null;
	
	//Vector Vectors (level, product_key, cell_highlight, LinkString product_name)
	private Vector products = null;
	
	//Vector Vectors (String cell_highlight, LinkString attribute_value)
	private Vector attributeValues = null;
	

	DynamicAnalysisRow(Node dynamicAnalysisRow) {
		
		Vector mandatoryChildNames = new Vector();
		mandatoryChildNames.add("NUM_MEMBERS");
						
		Vector optionalChildNames = new Vector();
						
		Vector complexChildNames = new Vector();
		complexChildNames.add("PRODUCT");
		complexChildNames.add("ATTRIBUTE_VALUE");
				
		HashMap dynamicAnalysisRowMap = ResultUtil.extractText(dynamicAnalysisRow, mandatoryChildNames, optionalChildNames, complexChildNames);
		
		numOfMembers = (String)ResultUtil.getFirstValueByKey(dynamicAnalysisRowMap, "NUM_MEMBERS");
		// Read directly from the row element's own attributes, so the value is null when the
		// attribute is absent.
		summarization = (String)ResultUtil.getAttributeMap(dynamicAnalysisRow).get("summarization");
		
		Vector productsValues = new Vector();
		Vector attributeValuesValues = new Vector();
		for(int i = 0; i < complexChildNames.size(); i++){
			Node child = null;
			try{
				child = (Node)complexChildNames.elementAt(i);
			}catch(ClassCastException cce){
				continue;
			}
			String childName = child.getNodeName();
			if(childName.equals("PRODUCT")) {
				Vector productValues = new Vector();
				// setSize fills the Vector with nulls so that set can write indices 0 to 3;
				// calling Vector.set on an empty Vector would throw
				// ArrayIndexOutOfBoundsException.
				productValues.setSize(4);
				HashMap productAttributeMap = ResultUtil.getAttributeMap(child);
				productValues.set(0, productAttributeMap.get("level"));
				productValues.set(1, productAttributeMap.get("product_key"));
				productValues.set(2, productAttributeMap.get("cell_highlight"));
				NodeList childsChild = child.getChildNodes();
				// Slot 3 stays null without a PRODUCT_NAME child; if there are several, the last
				// one wins.
				for(int j = 0; j < childsChild.getLength(); j++){
					Node productName = childsChild.item(j);
					if(productName.getNodeName().equals("PRODUCT_NAME")) {
						productValues.set(3, new LinkString(productName));
					}
				}
				productsValues.add(productValues);
			}
			else if(childName.equals("ATTRIBUTE_VALUE")) {
				Vector attributeValue = new Vector();
				attributeValue.setSize(2);
				attributeValue.set(0, ResultUtil.getAttributeMap(child).get("cell_highlight"));
				// The LinkString is built from the ATTRIBUTE_VALUE node itself, unlike products,
				// which use a nested name child.
				attributeValue.set(1, new LinkString(child));
				attributeValuesValues.add(attributeValue);
			}
		}
		// Empty collections are stored as null, so callers see null instead of an empty Vector.
		if(productsValues.size() > 0)
			products = productsValues;
		if(attributeValuesValues.size() > 0)
			attributeValues = attributeValuesValues;
	}
	
	public String getSummarization() {
		return summarization;
	}
	
	public String getNumOfMembers() {
		return numOfMembers;
	}
	
	public Vector getProducts() {
		return products;
	}
	
	public Vector getAttributeValues() {
		return attributeValues;
	}
	
	public String toString() {
		return "\n\n\n"+
			   "				summarization:\n"+
			   "					"+getSummarization()+"\n"+
			   "				numOfMembers:\n"+
			   "					"+getNumOfMembers()+"\n"+
			   "				products:\n"+
			   "					"+getProducts()+"\n"+
			   "				attributeValues:\n"+
			   "					"+getAttributeValues();
	}
}
