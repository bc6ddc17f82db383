package com.bravedor.serverPlugin;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An object encapsulating an DIRECT_NAV branch of an XML document returned from a call to so5XML().
 * The documentation for the getters in this class and all other classes in this package describe the return values they provide.
 *
 * @see So5ServletUtil
 * @see So5Servlet
 * @see com.bravedor.So5Index
 */
public class DirectNavigation {
	/**
	 * DirectNavigation constructor.
	 */
    DirectNavigation(Node topicNode){
            // Only direct children of topicNode are examined. Unrecognised children are ignored,
            // and a repeated element replaces the earlier value.
            NodeList nl=topicNode.getChildNodes();
            for (int i=0; i<nl.getLength(); i++) //extract ELEMENTS from the child nodes
            {
            	Node retNode=nl.item(i);
                String type=retNode.getNodeName();

                if (type.equals("DIRECT_NAV_VO")) {
                    // Fixed slots: 0 pre_page_name, 1 page_name, 2 post_page_name. A missing child
                    // leaves its slot null.
                    directNavVO=new String[3];

                    // navType names whichever VO element comes last. If both VO elements appear,
                    // both arrays are kept, but navType reports only the later one.
                    navType="DIRECT_NAV";

                    NodeList directNodeList = retNode.getChildNodes();
                    for (int j = 0; j < directNodeList.getLength(); j++) {
                        Node topicChildNode = directNodeList.item(j);
                        String childNodeName = topicChildNode.getNodeName();
                        if (childNodeName.equals("PRE_PAGE_NAME"))
                            directNavVO[0] = ResultUtil.getLeafValue(topicChildNode);
                        else if (childNodeName.equals("PAGE_NAME"))
                            directNavVO[1] = ResultUtil.getLeafValue(topicChildNode);
                        else if (childNodeName.equals("POST_PAGE_NAME"))
                            directNavVO[2] = ResultUtil.getLeafValue(topicChildNode);

                    }


                } else if (type.equals("PARAMETER_NAV_VO")) {
                    // Fixed slots: 0 pre_text, 1 items_displayed, 2 target_concepts, 3 post_text.
                    // A missing child leaves its slot null.
                    parameterNavVO=new String[4];

                    navType="PARAMETER_NAV";

                    NodeList parameterNodeList = retNode.getChildNodes();
                    for (int j = 0; j < parameterNodeList.getLength(); j++) {
                        Node topicChildNode = parameterNodeList.item(j);
                        String childNodeName = topicChildNode.getNodeName();
                        if (childNodeName.equals("PRE_TEXT"))
                            parameterNavVO[0] = ResultUtil.getLeafValue(topicChildNode);
                        else if (childNodeName.equals("ITEMS_DISPLAYED"))
                            parameterNavVO[1] = ResultUtil.getLeafValue(topicChildNode);
                        else if (childNodeName.equals("TARGET_CONCEPTS"))
                            parameterNavVO[2] = ResultUtil.getLeafValue(topicChildNode);
                        else if (childNodeName.equals("POST_TEXT"))
                            parameterNavVO[3] = ResultUtil.getLeafValue(topicChildNode);

                    }
                }
                else if (type.equals("HINT_SETS"))
                    {hintSets=ResultUtil.parseHintSets(retNode); //call method to extract hint_sets
                    }
                else if (type.equals("NAV_URL"))
                    {navURL=ResultUtil.getLeafValue(retNode);
                    }
                else if (type.equals("DOCUMENT_SETS"))
                {Vector dsData=ResultUtil.parseDocumentSets(retNode); //call method to extract the document_sets

                    // These casts depend on parseDocumentSets returning the VO string first and
                    // the DocumentSet array second. A different layout throws ClassCastException
                    // here.
                    documentSetsVO=(String)dsData.elementAt(0); //the vector carries with it the DOCUMENT_SETS_VO in the first element
                    documentSets=(DocumentSet[])dsData.elementAt(1); //the vector carries with it the DOCUMENT_SET array in the second element

            }
        }

    }
//\t\t***************<DIRECT_NAV> Fields***************\n

    /**This is the value object for the direct navigation. It carries three strings: the pre_page_name, the page_name and the post_page_name.*/
    public String[] getDirectNavVO() { return this.directNavVO; }
    private String[] directNavVO=null;

    /**This is the value object for the parameter navigation. It carries four strings: the pre_text, the items_displayed, the target_concepts and the post_text.*/
    public String[] getParameterNavVO(){ return parameterNavVO;}
    private String[] parameterNavVO=null;

    /**The HintSets attached to this query branch*/
    public HintSet[] getHintSets() { return this.hintSets; }
    private HintSet[] hintSets=null;

    /**The navigation URL of this branch*/
    public String getNavURL() { return this.navURL; }
    private String navURL=null;

    /**This is the value object for the document sets*/
    public String getDocumentSetsVO() { return this.documentSetsVO; }
    private String documentSetsVO=null;

    /**The DocumentSets in this query result element - document sets for this query element*/
    public DocumentSet[] getDocumentSets() { return this.documentSets; }
    private DocumentSet[] documentSets=null;
//\t\t***************<END DIRECT_NAV> Fields***************
    /**
     * Returns a string nicely representing this object.
     * @return A nicely formatted string of this object.
     */
    public String toString(){
        return new StringBuffer().append("\n\n")
            .append("\t\t"+"directNavVO:\n\t\t\t").append(ResultUtil.stringfyArray(getDirectNavVO(),true)).append("\n")
            .append("\t\t"+"parameterNavVO:\n\t\t\t").append(ResultUtil.stringfyArray(getParameterNavVO(),true)).append("\n")
            .append("\t\t"+"hintSets:\n\t\t\t").append(ResultUtil.stringfyArray(getHintSets(),false)).append("\n")
            .append("\t\t"+"navURL:\n\t\t\t").append(getNavURL()).append("\n")
            .append("\t\t"+"documentSetsVO:\n\t\t\t").append(getDocumentSetsVO()).append("\n")
            .append("\t\t"+"documentSets:\n\t\t\t").append(
                ResultUtil.stringfyArray(getDocumentSets(),false)).toString();
        }

    /**The navigation type, "DIRECT_NAV" or "PARAMETER_NAV"*/
    public String getNavType() { return this.navType; }
    private String navType=null;
}
