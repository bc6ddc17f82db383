package com.bravedor.serverPlugin;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An object encapsulating an DIRECT_ANSWER_BODY branch of an XML document returned from a call to so5XML().
 * The documentation for the getters in this class and all other classes in this package describe the return values they provide.
 *
 * @see So5ServletUtil
 * @see So5Servlet
 * @see com.bravedor.So5Index
 */
public class DirectAnswerBody {
	/**
	 * DirectAnswerBody consructor.
	 */
    DirectAnswerBody(Node directAnswerBodyNode){
        Vector elementNodes=new Vector(); //key for element-extraction
        	elementNodes.add("DIRECT_ANSWER_ITEM");
            elementNodes.add("DOCUMENT_SET");
            elementNodes.add("HINT_SET");

        // The return value is ignored. The loop below reads Node entries back out of elementNodes.
        ResultUtil.extractText(directAnswerBodyNode,new Vector(),new Vector(),elementNodes); //call method to extract elements; text and attributes are not needed, so empty Vectors are passed for them

        Vector directAnswerItems=new Vector();
        Vector hintSets=new Vector();

        for (int i=0; i<elementNodes.size(); i++) //extract ELEMENTS from elementNodes Vector
        {
        	Node extractNode;
            // Entries that are not Nodes are skipped. If several DOCUMENT_SET elements appear,
            // only the last is kept in documentSet.
            try {extractNode=(Node)elementNodes.elementAt(i);}
            catch (ClassCastException cce) {continue;}
            String nodeName=extractNode.getNodeName();
            if (nodeName.equals("DIRECT_ANSWER_ITEM"))
                {Vector item=new Vector();
                // Vector.set throws ArrayIndexOutOfBoundsException past size(), so the four slots
                // must exist first. Slots: 0 name (String), 1 link (LinkString), 2 body
                // (LinkString), 3 score (String).
                item.setSize(4);
                NodeList nl=extractNode.getChildNodes();
                for (int j=0; j<nl.getLength(); j++)
                    {Node retNode=nl.item(j);
                    String type=retNode.getNodeName();
                    if (type.equals("DIRECT_ANSWER_ITEM_NAME"))
                        {item.set(0,ResultUtil.getLeafValue(retNode));
                        }
                    else
                        {if (type.equals("DIRECT_ANSWER_ITEM_LINK"))
                            {item.set(1,new LinkString(retNode));
                            }
                        else
                            {if (type.equals("DIRECT_ANSWER_ITEM_BODY"))
                                {item.set(2,new LinkString(retNode));
                                }
                            else
                                {if (type.equals("DIRECT_ANSWER_ITEM_SCORE"))
                                    {item.set(3,ResultUtil.getLeafValue(retNode));
                                    }
                                }
                            }
                        }
                    }
                // An item is added even when none of its children were recognised; it then holds
                // four nulls.
                directAnswerItems.add(item);
                }
            else
            {if (nodeName.equals("DOCUMENT_SET"))
                {documentSet=new DocumentSet(extractNode);
                }
            else
            {if (nodeName.equals("HINT_SET"))
                {hintSets.add(new HintSet(extractNode));
                }
            }
            }
        }
        // directAnswerItems stays null, not an empty Vector, when there were no DIRECT_ANSWER_ITEM
        // elements.
        if (directAnswerItems.size()>0)
        	{this.directAnswerItems=directAnswerItems;
            }
        if (hintSets.size()>0)
            {this.hintSets=new HintSet[hintSets.size()];
            for (int i=0; i<hintSets.size(); i++)
                {this.hintSets[i]=(HintSet)hintSets.elementAt(i);
                }
            }
    }

//\t\t***************<DIRECT_ANSWER_BODY> Fields***************\n
    /**The DocumentSet in this direct answer body - document sets for this query element*/
    public DocumentSet getDocumentSet() { return this.documentSet; }
    private DocumentSet documentSet=null;
    /**The HintSets in this direct answer body - hint sets for this query element*/
    public HintSet[] getHintSets() { return this.hintSets; }
    private HintSet[] hintSets=null;
//\t\t***************<END DIRECT_ANSWER_BODY> Fields***************
    /**The DirectAnswerItem(s) in this direct answer body - each a Vector of name, link, body and score*/
    public Vector getDirectAnswerItems() { return this.directAnswerItems; }
    private Vector directAnswerItems=null;
    /**
     * Returns a string nicely representing this object.
     * @return a nicely formatted string of this object
     */
    public String toString(){
        String eol="\n";
        StringBuffer itemsText=new StringBuffer();
        if (getDirectAnswerItems()!=null)
            for (int i=0; i<getDirectAnswerItems().size(); i++)
                {itemsText.append("\n").append("\t\t\t\t").append(
                    getDirectAnswerItems().elementAt(i)).append("\n");
                }
        // Each item prints via Vector.toString, one per line, between the brackets.
        String directAnswerItemStr=itemsText.toString();
        return new StringBuffer().append(eol).append(eol)
            .append("\t\t\tdirectAnswerItems:\n\t\t\t\t[").append(directAnswerItemStr).append(eol)
            .append("\t\t\t\t").append("]\n")
             .append("\t\t\tdocumentSet:\n\t\t\t\t").append(getDocumentSet()).append("\n")
             .append("\t\t\thintSets:\n\t\t\t\t").append(ResultUtil.stringfyArray(getHintSets(),false)).toString();
    }
}
