package com.bravedor.serverPlugin;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An object encapsulating a DIRECT_ANSWER branch of an XML document returned from a call to so5XML().
 * The documentation for the getters in this class and all other classes in this package describe the return values they provide.
 *
 * @see So5ServletUtil
 * @see So5Servlet
 * @see com.bravedor.So5Index
 */
public class DirectAnswer {
	/**
	 * DirectAnswer constructor.
	 */
    DirectAnswer(Node directAnswerNode) {
    	// Absent attributes leave these fields null. Page values stay strings and are never parsed
    	// as numbers.
    	HashMap attributeMap=ResultUtil.getAttributeMap(directAnswerNode); //call method to extract attributes
        category=(String)attributeMap.get("category");
        pageNumber=(String)attributeMap.get("page_number");
        numberPages=(String)attributeMap.get("number_pages");
        previousPageNumber=(String)attributeMap.get("previous_page_number");
        nextPageNumber=(String)attributeMap.get("next_page_number");

        Vector elementNodes=new Vector(); //key for element-extraction
        	elementNodes.add("DIRECT_ANSWER_VO");
        	elementNodes.add("HINT_SET");
        	elementNodes.add("DIRECT_ANSWER_BODY");
        	elementNodes.add("DOCUMENT_SET");
        	elementNodes.add("DOCUMENT_SETS_VO");

        // The return value is ignored. Only elementNodes is read afterwards, and the loop below
        // expects Node entries in it.
        ResultUtil.extractText(directAnswerNode,new Vector(),new Vector(),elementNodes); //call method to extract elements; text and attributes are not needed, so empty Vectors are passed for them

        Vector hintSets=new Vector();
        Vector documentSets=new Vector();

        for (int i=0; i<elementNodes.size(); i++) //extract ELEMENTS from elementNodes Vector
        {
        	Node extractNode;
            // Entries that are not Nodes, such as leftover key strings, are skipped.
            try {extractNode=(Node)elementNodes.elementAt(i);}
            catch (ClassCastException cce) {continue;}
            // DIRECT_ANSWER_VO, DIRECT_ANSWER_BODY and DOCUMENT_SETS_VO keep only their last
            // occurrence. HINT_SET and DOCUMENT_SET collect every occurrence, in order.
            String nodeName=extractNode.getNodeName();
            if (nodeName.equals("DIRECT_ANSWER_VO"))
                {directAnswerVO=new String[4];
                NodeList nl=extractNode.getChildNodes();
                for (int j=0; j<nl.getLength(); j++)
                    {Node retNode=nl.item(j);
                    String type=retNode.getNodeName();
                    if (type.equals("PRE_TEXT"))
                        {directAnswerVO[0]=ResultUtil.getLeafValue(retNode);
                        }
                    else
                    {if (type.equals("ITEMS_DISPLAYED"))
                        {directAnswerVO[1]=ResultUtil.getLeafValue(retNode);
                        }
                    else
                        {if (type.equals("TARGET_CONCEPTS"))
                            {directAnswerVO[2]=ResultUtil.getLeafValue(retNode);
                            }
                        else
                            {if (type.equals("POST_TEXT"))
                                {directAnswerVO[3]=ResultUtil.getLeafValue(retNode);
                                }
                            }
                        }
                    }
                }
            }
            else
            {if (nodeName.equals("HINT_SET"))
                {hintSets.add(new HintSet(extractNode));
                }
            else
            {if (nodeName.equals("DIRECT_ANSWER_BODY"))
                {directAnswerBody=new DirectAnswerBody(extractNode);

                }
            else
            {if (nodeName.equals("DOCUMENT_SET"))
                {documentSets.add(new DocumentSet(extractNode));
                }
            else
            	{if (nodeName.equals("DOCUMENT_SETS_VO"))
                	{documentSetsVO=ResultUtil.getLeafValue(extractNode);
                	}
            	}
             }
            }
            }
        }
        // hintSets and documentSets stay null, not empty arrays, when no such element was found.
        if (hintSets.size()>0)
            {this.hintSets=new HintSet[hintSets.size()];
            for (int i=0; i<hintSets.size(); i++)
                {this.hintSets[i]=(HintSet)hintSets.elementAt(i);
                }
            }
        if (documentSets.size()>0)
            {this.documentSets=new DocumentSet[documentSets.size()];
            for (int i=0; i<documentSets.size(); i++)
                {this.documentSets[i]=(DocumentSet)documentSets.elementAt(i);
                }
            }
    }

//\t\t***************<DIRECT_ANSWER> Fields***************\n
    /**The category of this query result element*/
    public String getCategory() { return this.category; }
    private String category=null;
    /**The page number of the page represented by this query result element*/
    public String getPageNumber() { return this.pageNumber; }
    private String pageNumber=null;
    /**The number of pages for this category, for this query*/
    public String getNumberPages() { return this.numberPages; }
    private String numberPages=null;
    /**The number of the previous page in this category*/
    public String getPreviousPageNumber() { return this.previousPageNumber; }
    private String previousPageNumber=null;
    /**The number of the next page in this category*/
    public String getNextPageNumber() { return this.nextPageNumber; }
    private String nextPageNumber=null;
    /**This is the value object for the direct answer - text for the direct answer branch. This is four values: pre_text, items_displayed, target_concepts, and post_text*/
    public String[] getDirectAnswerVO() { return this.directAnswerVO; }
    private String[] directAnswerVO=null;
    /**The HintSets attached to this query branch*/
    public HintSet[] getHintSets() { return this.hintSets; }
    private HintSet[] hintSets=null;
    /**The DIRECT_ANSWER_BODY, a container for the DIRECT_ANSWER_ITEMs*/
    public DirectAnswerBody getDirectAnswerBody() { return this.directAnswerBody; }
    private DirectAnswerBody directAnswerBody=null;
    /**This is the value object for the document sets*/
    public String getDocumentSetsVO() { return this.documentSetsVO; }
    private String documentSetsVO=null;
    /**The DocumentSets in this query result element - document sets for this query element*/
    public DocumentSet[] getDocumentSets() { return this.documentSets; }
    private DocumentSet[] documentSets=null;
//\t\t***************<END DIRECT_ANSWER> Fields***************
    /**
     * Returns a string nicely representing this object.
     * @return a nicely formatted string of this object
     */
    public String toString(){
        return new StringBuffer().append("\n\n")
            .append("\t\t"+"category:\n\t\t\t").append(getCategory()).append("\n")
            .append("\t\t"+"pageNumber:\n\t\t\t").append(getPageNumber()).append("\n")
            .append("\t\t"+"numberPages:\n\t\t\t").append(getNumberPages()).append("\n")
            .append("\t\t"+"previousPageNumber:\n\t\t\t").append(getPreviousPageNumber()).append("\n")
            .append("\t\t"+"nextPageNumber:\n\t\t\t").append(getNextPageNumber()).append("\n")
            .append("\t\t"+"directAnswerVO:\n\t\t\t").append(ResultUtil.stringfyArray(getDirectAnswerVO(),true)).append("\n")
            .append("\t\t"+"hintSets:\n\t\t\t").append(ResultUtil.stringfyArray(getHintSets(),false)).append("\n")
            .append("\t\t"+"directAnswerBody:\n\t\t\t").append(getDirectAnswerBody()).append("\n")
            .append("\t\t"+"documentSetsVO:\n\t\t\t").append(getDocumentSetsVO()).append("\n")
            .append("\t\t"+"documentSets:\n\t\t\t").append(ResultUtil.stringfyArray(getDocumentSets(),false)).toString();
    }
}
