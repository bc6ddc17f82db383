package com.bravedor.serverPlugin;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An object encapsulating the COMMON_ELEMENTS branch of an XML document returned from a call to so5XML().
 * The documentation for the getters in this class and all other classes in this package describe the return values they provide.
 *
 * @see So5ServletUtil
 * @see So5Servlet
 * @see com.bravedor.So5Index
 */
public class CommonElements {
	/**
	 * CommonElements constructor.
	 */
    CommonElements(Node commonNode){
        // The names in these three Vectors must match the keys read back from textAttributeHash at
        // the end of this constructor and the node names tested in the loops below.
        Vector textKeys=new Vector(); //keys for text-extraction
        	textKeys.add("PRE_QUERY");
            textKeys.add("USER_QUERY");
            textKeys.add("FILTER_CATEGORY");
            textKeys.add("FILTER_SECURITYCLASS");
            textKeys.add("UNKNOWN_TERMS");
            textKeys.add("KNOWN_TERM_NODATA");
            textKeys.add("SUGGESTIONS");
            textKeys.add("TIPS");
            textKeys.add("FOUND_TERM");
            textKeys.add("EXPANDED_TERM");

        Vector attributeNodes=new Vector(); //keys for attribute-extraction
        	attributeNodes.add("QUERY_RESTATEMENT");

        Vector elementNodes=new Vector(); //key for element-extraction
        	elementNodes.add("EXAMPLE_QUERY");
        	elementNodes.add("ERROR");
        	elementNodes.add("RESPELLED_WORD");

        // Only the returned map is read for text; the attribute and element loops below read Node
        // entries back out of the same two Vectors. Both loops must therefore run after this call.
        HashMap textAttributeHash=ResultUtil.extractText(commonNode,textKeys,attributeNodes,elementNodes); //call method to extract both elements and attributes

        for (int i=0; i<attributeNodes.size(); i++) //extract ATTRIBUTES from attributeNodes Vector
        {
        	Node extractNode;
            // Any entry that is not a Node, such as a key string still left in the Vector, fails
            // the cast and is skipped.
            try {extractNode=(Node)attributeNodes.elementAt(i);}
            catch (ClassCastException cce) {continue;}
            // If several QUERY_RESTATEMENT nodes appear, the last one's attributes win. A missing
            // attribute leaves the field null.
            if (extractNode.getNodeName().equals("QUERY_RESTATEMENT"))
            	{
            	HashMap attributeHash=ResultUtil.getAttributeMap(extractNode);
            	queryType=(String)attributeHash.get("query_type");
            	isFollowup=(String)attributeHash.get("is_followup");
            	}
        }

        for (int i=0; i<elementNodes.size(); i++) //extract ELEMENTS from elementNodes Vector
        {
        	Node extractNode;
            try {extractNode=(Node)elementNodes.elementAt(i);}
            catch (ClassCastException cce) {continue;}
            String nodeName=extractNode.getNodeName();
            // Each ERROR element becomes one LinkString[] holding its message parts in document
            // order.
            if (nodeName.equals("ERROR"))
                {LinkString[] someErrors=null;
                NodeList nl=extractNode.getChildNodes();
                Vector children=new Vector();
                for (int j=0; j<nl.getLength(); j++)
                    {Node retNode=nl.item(j);
                    String type=retNode.getNodeName();
                    // Only these three child types count. Any other child of ERROR is ignored.
                    if (type.equals("PLAIN_STRING") || type.equals("HYPERLINK") || type.equals("HTML_STRING"))
                        {LinkString part=new LinkString(retNode);
                        children.add(part);
                        }
                    }
                // An ERROR with no recognised child adds nothing. errors stays null until the
                // first non-empty ERROR, so callers get null rather than an empty Vector.
                if (children.size()>0)
                    {someErrors=new LinkString[children.size()];
                    for (int k=0; k<children.size(); k++)
                        {someErrors[k]=(LinkString)children.elementAt(k);
                        }
                    if (errors==null)
                    	{errors=new Vector();
                    	}
                    errors.add(someErrors);
                    }
                }
            else
            {if (nodeName.equals("EXAMPLE_QUERY"))
                {exampleQuery=new LinkString(extractNode);
                }
            else
                {if (nodeName.equals("RESPELLED_WORD"))
                    {String from=null; String to=null;
                    // A missing FROM or TO child leaves that value null. HashMap accepts null keys
                    // and values, so such a pair is still stored.
                    NodeList nl=extractNode.getChildNodes();
                    for (int j=0; j<nl.getLength(); j++)
                        {Node retNode=nl.item(j);
                        String type=retNode.getNodeName();
                        if (type.equals("FROM"))
                            {from=ResultUtil.getLeafValue(retNode);
                            }
                        else
                        	{if (type.equals("TO"))
                                {to=ResultUtil.getLeafValue(retNode);
	                            }
                        	}
                        }
                    if (respelledWords==null)
                    	{respelledWords=new HashMap();
                    	}
                    // A repeated FROM word collects all its respellings. For example, two
                    // RESPELLED_WORD elements with FROM "teh" and TO "the" and "ten" give "teh" ->
                    // [the, ten].
                    if (!respelledWords.containsKey(from))
                    	{respelledWords.put(from,new Vector());
                    	}
                    Vector toVec=(Vector)respelledWords.get(from);
                    toVec.add(to);
                    }
                }
            }
        }
        // Single-valued fields keep only the first value found for their tag. Tags that may repeat
        // are turned into String arrays.
        preQuery=(String)ResultUtil.getFirstValueByKey(textAttributeHash,"PRE_QUERY");
        userQuery=(String)ResultUtil.getFirstValueByKey(textAttributeHash,"USER_QUERY");
        filterCategories=ResultUtil.stringVectorToArray((Vector)textAttributeHash.get("FILTER_CATEGORY"));
        filterSecurityClasses=ResultUtil.stringVectorToArray((Vector)textAttributeHash.get("FILTER_SECURITYCLASS"));
        unknownTerms=(String)ResultUtil.getFirstValueByKey(textAttributeHash,"UNKNOWN_TERMS");
        knownTermsNoData=ResultUtil.stringVectorToArray((Vector)textAttributeHash.get("KNOWN_TERM_NODATA"));
        suggestions=(String)ResultUtil.getFirstValueByKey(textAttributeHash,"SUGGESTIONS");
        tips=(String)ResultUtil.getFirstValueByKey(textAttributeHash,"TIPS");
        foundTerms=ResultUtil.stringVectorToArray((Vector)textAttributeHash.get("FOUND_TERM"));
        expandedTerms=ResultUtil.stringVectorToArray((Vector)textAttributeHash.get("EXPANDED_TERM"));
    }
//\t\t***************<COMMON_ELEMENTS> Fields***************\n
    /**The type of query - the query_type attribute of QUERY_RESTATEMENT*/
    public String getQueryType() { return this.queryType; }
    private String queryType=null;
    /**Is the query a followup - the is_followup attribute of QUERY_RESTATEMENT*/
    public String getIsFollowup() { return this.isFollowup; }
    private String isFollowup=null;
    /**The pre query text of this query set, if any*/
    public String getPreQuery() { return this.preQuery; }
    private String preQuery=null;
    /**The user query text of this query set*/
    public String getUserQuery() { return this.userQuery; }
    private String userQuery=null;
    /**The filter categories of this query*/
    public String[] getFilterCategories() { return this.filterCategories; }
    private String[] filterCategories=null;
    /**The filter security classes of this query*/
    public String[] getFilterSecurityClasses() { return this.filterSecurityClasses; }
    private String[] filterSecurityClasses=null;
    /**An example query*/
    public LinkString getExampleQuery() { return this.exampleQuery; }
    private LinkString exampleQuery=null;
    /**All the error messages of this query set, each element being a LinkString array corresponding to a single error message.*/
    public Vector getErrors() { return this.errors; }
    private Vector errors=null;
    /**The unknown terms in this query set*/
    public String getUnknownTerms() { return this.unknownTerms; }
    private String unknownTerms=null;
    /**The known terms in this query set that do not have data*/
    public String[] getKnownTermsNoData() { return this.knownTermsNoData; }
    private String[] knownTermsNoData=null;
    /**The suggestions in this query set*/
    public String getSuggestions() { return this.suggestions; }
    private String suggestions=null;
    /**The tips in this query set*/
    public String getTips() { return this.tips; }
    private String tips=null;
    /**Respelled words - a hashmap mapping each respelled word to a Vector of its respellings*/
    public HashMap getRespelledWords() { return this.respelledWords; }
    private HashMap respelledWords=null;
    /**The terms found for this query set*/
    public String[] getFoundTerms() { return this.foundTerms; }
    private String[] foundTerms=null;
    /**The expanded terms for this query set*/
    public String[] getExpandedTerms() { return this.expandedTerms; }
    private String[] expandedTerms=null;
//\t\t***************<END COMMON_ELEMENTS> Fields***************
    /**
     * Returns a string nicely representing this object.
     * @return a nicely formatted string of this object
     */
    public String toString(){
        // Each error message is printed in quotes, and "null" is printed when there are no errors.
        StringBuffer errorsText=new StringBuffer();
        if (getErrors()!=null)
            for (int i=0; i<getErrors().size(); i++)
                {errorsText.append("\"").append(ResultUtil.stringfyArray(
                    (LinkString[])getErrors().elementAt(i),true)).append("\" ");
            }
        else
            errorsText.append("null");
        return new StringBuffer()
            .append("\t\t"+"queryType:\n\t\t\t").append(getQueryType()).append("\n")
            .append("\t\t"+"isFollowup:\n\t\t\t").append(getIsFollowup()).append("\n")
            .append("\t\t"+"preQuery:\n\t\t\t").append(getPreQuery()).append("\n")
            .append("\t\t"+"userQuery:\n\t\t\t").append(getUserQuery()).append("\n")
            .append("\t\t"+"filterCategories:\n\t\t\t").append(ResultUtil.stringfyArray(getFilterCategories(),true)).append("\n")
            .append("\t\t"+"filterSecurityClasses:\n\t\t\t").append(ResultUtil.stringfyArray(getFilterSecurityClasses(),true)).append("\n")
            .append("\t\t"+"exampleQuery:\n\t\t\t").append(getExampleQuery()).append("\n")
            .append("\t\t"+"errors:\n\t\t\t").append(errorsText).append("\n")
            .append("\t\t"+"unknownTerms:\n\t\t\t").append(getUnknownTerms()).append("\n")
            .append("\t\t"+"knownTermsNoData:\n\t\t\t").append(ResultUtil.stringfyArray(getKnownTermsNoData(),true)).append("\n")
            .append("\t\t"+"suggestions:\n\t\t\t").append(getSuggestions()).append("\n")
            .append("\t\t"+"tips:\n\t\t\t").append(getTips()).append("\n")
            .append("\t\t"+"respelledWords:\n\t\t\t").append(getRespelledWords()).append("\n")
            .append("\t\t"+"foundTerms:\n\t\t\t").append(ResultUtil.stringfyArray(getFoundTerms(),true)).append("\n")
            .append("\t\t"+"expandedTerms:\n\t\t\t").append(ResultUtil.stringfyArray(getExpandedTerms(),true)).toString();
    }
}
