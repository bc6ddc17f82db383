/*
 * Reads a SESSION_DATA node into four strings, all set once in the constructor. Three of them are
 * the first SYSTEM_ERROR_TYPE, SYSTEM_ERROR_EXPLANATION and SESSION_KEY texts found by a
 * depth-first search. The fourth is the status attribute of a USER_FEEDBACK element.
 */
package com.bravedor.serverPlugin;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * This represents the <CODE>SESSION_DATA</CODE> element as follows: 	SESSION_DATA ::= 	  (SYSTEM_ERROR_TYPE, SYSTEM_ERROR_EXPLANATION) 	| (SESSION_KEY, USER_FEEDBACK) 	| (SYSTEM_ERROR_TYPE, SYSTEM_ERROR_EXPLANATION, 	        SESSION_KEY, USER_FEEDBACK) 
 * 
 * 
 */
public class SessionData 
{
  private String  systemErrorType           = null;
  private String  systemErrorExplanation    = null;
  private String  sessionKey                = null;
  private String  userFeedBackStatus        = null;
 
  SessionData(Node node)
  {
    Vector keyTags = new Vector();
    keyTags.add("SYSTEM_ERROR_TYPE");
    keyTags.add("SYSTEM_ERROR_EXPLANATION");
    keyTags.add("SESSION_KEY");
  
    Vector nodeTags      = new Vector();
    Vector boundaryNodes = new Vector();
    // Because USER_FEEDBACK is a boundary, the search does not descend into it and appends each
    // such node after this name.
    boundaryNodes.add("USER_FEEDBACK");
  
    // A null node gives an empty map, and a tag that is never found maps to null. In both cases
    // getFirstValueByKey yields null.
    HashMap tagsText = ResultUtil.extractText(node, keyTags, nodeTags, boundaryNodes);
  
    this.systemErrorType = (String)ResultUtil.getFirstValueByKey(tagsText, "SYSTEM_ERROR_TYPE");
    this.systemErrorExplanation = (String)ResultUtil.getFirstValueByKey(tagsText, "SYSTEM_ERROR_EXPLANATION");	
    this.sessionKey = (String)ResultUtil.getFirstValueByKey(tagsText, "SESSION_KEY");  
  
    // boundaryNodes now holds the tag name followed by the USER_FEEDBACK nodes found
    for (int i=0; i<boundaryNodes.size(); i++)
    {
      Node feedBackNode = null;
      try 
      {
        // The first entry is the String "USER_FEEDBACK", and casting it to Node throws
        // ClassCastException, so only the appended nodes get past here.
        feedBackNode = (Node)boundaryNodes.elementAt(i);
      }
      catch(ClassCastException cX)
      {
        continue;
      }
      
      if (feedBackNode.getNodeName().equals("USER_FEEDBACK"))
      {
        HashMap attMap = ResultUtil.getAttributeMap(feedBackNode);
        // With several USER_FEEDBACK nodes the last status wins; a missing attribute leaves null.
        this.userFeedBackStatus = (String)attMap.get("status");          
      }	
    }
  }
  
  public String getSystemErrorType()
  {
    return this.systemErrorType;
  }

  public String getSystemErrorExplanation()
  {
    return this.systemErrorExplanation;
  }

  public String getSessionKey()
  {
    return this.sessionKey;
  }

  public String getUserFeedBackStatus()
  {
    return	this.userFeedBackStatus;
  }
  
  public String toString()
  {
    return          "\tsystemErrorType:\n\t\t" + 
                          this.getSystemErrorType() + "\n" +
                    "\tsystemErrorExplanation:\n\t\t" + 
                          this.getSystemErrorExplanation() + "\n" +
                    "\tsessionKey:\n\t\t" + 
                          this.getSessionKey() + "\n" +
                    "\tuserFeedBackStatus:\n\t\t" + 
                          this.getUserFeedBackStatus() + "\n";
  }
}
