/*
 * Parses a dynamic analysis table element into size and summarization attributes, column
 * descriptors for product and attribute columns, and an array of DynamicAnalysisRow objects. The
 * constructor walks complexChildNames after extractText. Each PRODUCT_COLUMN_DATA and
 * ATTRIBUTE_COLUMN_DATA node becomes a fixed-length String array of attributes plus a name, and
 * each ROW node becomes a row object. Collections with no entries are left null. toString prints
 * every part and formats the column arrays one at a time.
 */
package com.bravedor.serverPlugin;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DynamicAnalysisTable {
	
	private String numOfRows = null;
	
	private String numOfColumns = null;
	
	private String summarization = null;
	
	//Vector String[6] productColumnLevel, productColumnKey, columnHighlight, cellHighlight, columnSort, productColumnName
	private Vector productColumnsData = null;
	
	//Vector String[5] attributeColumnKey, columnHighlight, cellHighlight, columnSort, attributeColumnName
	private Vector attributeColumnsData = null;
	
	private DynamicAnalysisRow[] rows = null;
	
	
	DynamicAnalysisTable(Node dynamicAnalysisTable) {
		
		HashMap dynamicAnalysisTableAttributeMap = ResultUtil.getAttributeMap(dynamicAnalysisTable);
		// num_rows and num_columns are kept as raw attribute strings and are not compared with the
		// number of ROW or column children actually parsed.
		numOfRows = (String)dynamicAnalysisTableAttributeMap.get("num_rows");
		numOfColumns = (String)dynamicAnalysisTableAttributeMap.get("num_columns");
		summarization = (String)dynamicAnalysisTableAttributeMap.get("summarization");

		// Both of these lists stay empty, so only complexChildNames matters here and the returned
		// map is not used.
		Vector mandatoryChildNames = new Vector();
										
		Vector optionalChildNames = new Vector();
										
		Vector complexChildNames = new Vector();
		complexChildNames.add("PRODUCT_COLUMN_DATA");
		complexChildNames.add("ATTRIBUTE_COLUMN_DATA");
		complexChildNames.add("ROW");
								
		// fills complexChildNames with the matching child nodes
		ResultUtil.extractText(dynamicAnalysisTable, mandatoryChildNames, optionalChildNames, complexChildNames);
		
		Vector rowsValues = new Vector();
		Vector productColumnsDataValues = new Vector();
		Vector attributeColumnsDataValues = new Vector();
		for(int i = 0; i < complexChildNames.size(); i++){
			Node child = null;
			try{
				// Entries that fail the cast to Node, such as the original name Strings, are
				// skipped.
				child = (Node)complexChildNames.elementAt(i);
			}catch(ClassCastException cce){
				continue;
			}
			String childName = child.getNodeName();
			if(childName.equals("PRODUCT_COLUMN_DATA")) {
				// A missing attribute leaves null in its slot. Slot 5 stays null without a
				// PRODUCT_COLUMN_NAME child, and if there are several names, the last one wins.
				String[] productColumnData = new String[6];
				HashMap productColumnDataAttributeMap = ResultUtil.getAttributeMap(child);
				productColumnData[0] = (String)productColumnDataAttributeMap.get("product_column_level" );
				productColumnData[1] = (String)productColumnDataAttributeMap.get("product_column_key"   );
				productColumnData[2] = (String)productColumnDataAttributeMap.get("column_highlight"  );
				productColumnData[3] = (String)productColumnDataAttributeMap.get("cell_highlight"    );
				productColumnData[4] = (String)productColumnDataAttributeMap.get("column_sort"       );
				NodeList childsChild = child.getChildNodes();
				for(int j = 0; j < childsChild.getLength(); j++){
					Node productColumnName = childsChild.item(j);
					if(productColumnName.getNodeName().equals("PRODUCT_COLUMN_NAME")) {
						productColumnData[5] = ResultUtil.getLeafValue(productColumnName);
					}
				}
				productColumnsDataValues.add(productColumnData);
			}
			else if(childName.equals("ATTRIBUTE_COLUMN_DATA")) {
				// Same scheme with five slots: there is no level attribute, so the key starts at
				// slot 0 and the name goes in slot 4.
				String[] attributeColumnData = new String[5];
				HashMap attributeColumnDataAttributeMap = ResultUtil.getAttributeMap(child);
				attributeColumnData[0] = (String)attributeColumnDataAttributeMap.get("attribute_column_key");
				attributeColumnData[1] = (String)attributeColumnDataAttributeMap.get("column_highlight");
				attributeColumnData[2] = (String)attributeColumnDataAttributeMap.get("cell_highlight");
				attributeColumnData[3] = (String)attributeColumnDataAttributeMap.get("column_sort");
				NodeList childsChild = child.getChildNodes();
				for(int j = 0; j < childsChild.getLength(); j++){
					Node attributeColumnName = childsChild.item(j);
					if(attributeColumnName.getNodeName().equals("ATTRIBUTE_COLUMN_NAME")) {
						attributeColumnData[4] = ResultUtil.getLeafValue(attributeColumnName);
					}
				}
				attributeColumnsDataValues.add(attributeColumnData);
			}
			else if(childName.equals("ROW")) {
				// Each ROW is parsed fully by DynamicAnalysisRow, and rows keep the order in which
				// they appear in complexChildNames.
				rowsValues.add(new DynamicAnalysisRow(child));
			}
		}
		
		// The Vector is copied into a typed array only when rows exist; otherwise rows stays null
		// rather than zero-length.
		if(rowsValues.size() > 0) {
			rows = new DynamicAnalysisRow[rowsValues.size()];
			for(int i = 0; i < rowsValues.size(); i++)
				rows[i] = (DynamicAnalysisRow)rowsValues.elementAt(i);
		}
		if(productColumnsDataValues.size() > 0)
			productColumnsData = productColumnsDataValues;
		if(attributeColumnsDataValues.size() > 0)
			attributeColumnsData = attributeColumnsDataValues;
	}
	
	public String getNumOfRows() {
		return numOfRows;
	}
	
	public String getNumOfColumns() {
		return numOfColumns;
	}
	
	public String getSummarization() {
		return summarization;
	}
	
	public Vector getProductColumnsData() {
		return productColumnsData;
	}
	
	public Vector getAttributeColumnsData() {
		return attributeColumnsData;
	}
	
	public DynamicAnalysisRow[] getRows() {
		return rows;
	}
	
	public String toString() {
		String ret =      "\n\n"+
					      "\t\t\tnumOfRows:\n"+
					      "\t\t\t\t"+getNumOfRows()+"\n"+
					      "\t\t\tnumOfColumns:\n"+
					      "\t\t\t\t"+getNumOfColumns()+"\n"+
					      "\t\t\tsummarization:\n"+
					      "\t\t\t\t"+getSummarization()+"\n"+
					      "\t\t\tproductColumnsData:\n"+
					      "\t\t\t\t";
		// The for loop is the body of the if, so the else prints null only when the whole Vector
		// is null. Each column array is appended with no separator between arrays.
		if(getProductColumnsData() != null)
		for(int i = 0; i < getProductColumnsData().size(); i++)
			ret +=            ResultUtil.stringfyArray((String[])getProductColumnsData().elementAt(i), true);
		else ret +=           "null";
		ret +=                "\n" +
						      "\t\t\tattributeColumnsData:\n"+
						      "\t\t\t\t";
		if(getAttributeColumnsData() != null)
		for(int i = 0; i < getAttributeColumnsData().size(); i++)
			ret +=            ResultUtil.stringfyArray((String[])getAttributeColumnsData().elementAt(i), true);
		else ret +=           "null";
		// rows go through stringfyArray with false, as the object arrays do elsewhere, while the
		// String column arrays above use true.
		ret +=                "\n"+
						      "\t\t\trows:\n"+
						      "\t\t\t\t"+ResultUtil.stringfyArray(getRows(), false)+"";
		return ret;
	}
}
