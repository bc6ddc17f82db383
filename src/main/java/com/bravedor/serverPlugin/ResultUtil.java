package com.bravedor.serverPlugin;

import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Internal helpers for reading the nodes of an XML result.
 */

class ResultUtil 
{
  /**
   * Returns the value of the first child node whose value is not blank; otherwise the value of the
   * last child node read. Returns <CODE>null</CODE> for a <CODE>null</CODE> node.
   */
  public final static String getLeafValue(Node node)
  {
    // return null if null, for possible error handling
    if (node == null)
      return null;
    
    // Only direct children are read, so text inside a nested element is not seen. For children "
    // " and "abc" the result is "abc". If every child is blank, the last child's value is
    // returned, and with no children the result is null.
    String str = null;
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
  
      try 
      {
        // If getNodeValue throws, str keeps the previous child's value.
        str = child.getNodeValue();
        if ((str != null) && (!str.trim().equals("")) )
          break;				
      }
      catch(DOMException deX){}
    }
    return str;
  }

  /**
   * Returns the HashMap of the attribute names of <CODE>node</CODE> mapped to their values.
   * Returns an empty map if <CODE>node</CODE> is <CODE>null</CODE> or has no attributes.
   * 
   * @param node
   * @return HashMap
   */
  public static final HashMap getAttributeMap(Node node)
  {
    HashMap attMap = new HashMap();
    
    if (node != null)
    {
      NamedNodeMap attNodes = node.getAttributes();

      // Only element nodes have attributes; other node types return null here.
      if (attNodes != null)
      {
        for (int i = 0; i < attNodes.getLength(); i++)
        {
          Node att = attNodes.item(i);

          String attTag = att.getNodeName();
          String attValue = att.getNodeValue();

          attMap.put(attTag, attValue);
        }
      }

    }

    return attMap;
  }
  
  /**
   * Returns the HashMap in which the keys are the tags and the values are the strings at the leaf node of the correponding tags. The <CODE>node</CODE> specified to be the root in which the search starts.
   * 
   * <OL>
   * <LI>If <CODE>node</CODE> is <CODE>null</CODE>, an empty map is returned.
   * <LI>Nodes named in <CODE>nodes</CODE> are appended to <CODE>nodes</CODE>; nodes named in <CODE>boundaries</CODE> are appended to <CODE>boundaries</CODE> and not searched further.
   * <LI>If repetitive tags exists (eg. nested tags, counted by their nodeName()), the values are stored in a Vector with the values to keys in the order first-encountred, first-saved.
   * </OL>
   * 
   * @return HashMap with the tags mapped to Vectors of values, or to <CODE>null</CODE> if a tag was not found
   * @param tags
   *           Vector
   */
  public static final HashMap extractText(Node node, Vector tags, Vector nodes, Vector boundaries) 
  {
    // Stack-based non-recursive depth-first traversal, so that deep trees do not overflow the call stack.

    HashMap map = new HashMap();

    // force to have no null inputs
    if (node == null)
      return map;

    // Requested tags start as null so callers can tell "not found" (null) from found (a Vector).
    for (int i=0; i<tags.size(); i++)
    {
      map.put(tags.elementAt(i), null);	
    }
    
    // for O(1) search
    HashMap searchNodes = new HashMap();
    for (int i=0; i<nodes.size(); i++)
    {
      searchNodes.put(nodes.elementAt(i), null);  
    }    
    
    HashMap boundaryNodes = new HashMap();
    for (int i=0; i<boundaries.size(); i++)
    {
      boundaryNodes.put(boundaries.elementAt(i), null);  
    }
    
    Vector nodeStack = new Vector();   // non-recursive algorithm with stack    
    
    nodeStack.add(node);
    
    while (!nodeStack.isEmpty())
    {
      Node currentNode = (Node)nodeStack.lastElement();
      // The last element is taken first, so the Vector works as a LIFO stack.
      nodeStack.remove(nodeStack.size()-1);
      
      if (currentNode == null)
        continue;
        
      String tag = currentNode.getNodeName();
    
      // when hit a node_boundary, add to the vecotr and move on
      if (boundaryNodes.containsKey(tag))
      {
        // Found nodes are appended after the names the caller passed in, so the Vector mixes
        // Strings and Nodes.
        boundaries.add(currentNode);
        continue;
      }
      
      // if this node is one of the interested object nodes, add it to the vector
      if (searchNodes.containsKey(tag))
        nodes.add(currentNode);
      
      // A matched tag's subtree is not descended into, so only the outermost occurrence on each
      // path is recorded.
      if (map.containsKey(tag))
      {
        if (map.get(tag) == null)
        {
          // default all values to a vector regardless number of values
          Vector newVector = new Vector();
          map.put(tag, newVector);
        }
        
        Vector existingVector = (Vector) map.get(tag); 	
        // getLeafValue can add null here.
        existingVector.add( getLeafValue(currentNode) );
        
        map.put(tag, existingVector);
      } 
      else
      {
        // go CALL (non-recursive) into all the child nodes 
        // and look at each of them to see if they are one of the tags we have
        // interest in
        NodeList nextLevelNodes = currentNode.getChildNodes();
        // Children are pushed in reverse, so for A, B, C the stack gets C, B, A and A is popped
        // next, which gives document order.
        for (int i=nextLevelNodes.getLength()-1; i>=0; i--)
        {
          nodeStack.add(nextLevelNodes.item(i));
        }	
      }
    }
    
    return map;
  }
  
  /**
   * Returns the first Object in the Vector mapped by the key to the map. Returns <CODE>null</CODE> if not found.
   * @param map
   * @param key
   * @return Object
   */
  public static final Object getFirstValueByKey(HashMap map, Object key)
  {
    Object firstValue = null;
    // A null map, a missing key, a null or non-Vector value, and an empty Vector all end in the
    // catch and yield null.
    try {
         Vector values = (Vector) map.get(key);
         firstValue =    values.firstElement();         
    } 
    catch (Exception e) {}
         
    return firstValue;
  }
  
  /**
   * Returns the array of Strings that is transformed from a <CODE>Vector<code> of Strings.
   * Returns a <CODE>null</CODE> array if the <CODE>Vector<code> is empty or null.
   * @param strings
   * @return String[]
   */
  public static final String[] stringVectorToArray(Vector strings)
  {
    if (strings == null)
      return null;
    
    if (strings.size() == 0)
      return null;
    
    String[] strArray = new String[strings.size()];
    
    for (int i=0; i<strings.size(); i++)
      strArray[i] = (String)strings.elementAt(i);
    
    return strArray;
  }
  
  
  /**
   * Returns a string to represent the array of objects. The output is enclosed with '[' and ']'; with
   * <CODE>printIndex</CODE> each element is preceded by a space and its index. If the input array is <CODE>null</CODE>, returns "null" instead of null-pointer exception.
   * 
   * @param arr
   * @param printIndex
   * @return String
   */
  public static final String stringfyArray(Object[] arr, boolean printIndex)
  {
    //protect against null-pointer exception
    if (arr == null)
      return "null";
    
    String str = "[";
    for (int i=0; i<arr.length; i++)
    {
      // For {"a", null} this gives "[ 0: a 1: null]" with indexes and "[anull]" without.
      if (printIndex)
        str += " " + new Integer(i) + ": " + arr[i];
      else
        str += arr[i];
    }
    
    str += "]";
    
    return str;
  }
  
  /**
   * Returns the META_DATA_LIST keys of the META_DATA node mapped to Vectors of their VALUE strings.
   * Returns <CODE>null</CODE> if the node is <CODE>null</CODE>.
   * 
   * @param metaDataNode
   */
  public static final HashMap getMetaData(Node metaDataNode)
  {
    if (metaDataNode == null)
      return null;
    
    HashMap metaDataMap = new HashMap();

    NodeList attLists = metaDataNode.getChildNodes();

    if (attLists != null)
    {
      for (int i = 0; i < attLists.getLength(); i++)
      {
        Node currentAtt = attLists.item(i);

        // A list without a readable key attribute is stored under the null key. A later list with
        // the same key replaces the earlier one.
        if ("META_DATA_LIST".equals(currentAtt.getNodeName()))
        {
          String attKey = null;
          Node keyNode = null;

          Vector attValues = null;

          NamedNodeMap attMap = currentAtt.getAttributes();

          if (attMap != null)
            keyNode = attMap.getNamedItem("key");

          if (keyNode != null)
            try
            {
              attKey = keyNode.getNodeValue();
            }
            catch (DOMException deX)
            {
            }
          // the key stays null if it cannot be read

          attValues = new Vector();
          NodeList values = currentAtt.getChildNodes();
          for (int j = 0; j < values.getLength(); j++)
          {
            Node value = values.item(j);

            if ("VALUE".equals(value.getNodeName()))
            {
              // null values are kept in the result Vector
              String valueString = null;
              try
              {
                valueString = ResultUtil.getLeafValue(value);
              }
              catch (DOMException deX)
              {
              }

              attValues.add(valueString);
            }
          }

          metaDataMap.put(attKey, attValues);
        }

      }
    }

    return metaDataMap;
  }
 
  /**
   * Returns a Vector holding the DOCUMENT_SETS_VO string followed by the DocumentSet array.
   */
  public static final Vector parseDocumentSets(Node doc_sets)
  {
    String key = null;
    DocumentSet[] docSets = null;
    
    // The result always has two entries, even for a null node: index 0 is the last
    // DOCUMENT_SETS_VO value, index 1 the DocumentSet array, and either can be null.
    if (doc_sets != null)
    {
      NodeList childNodes = doc_sets.getChildNodes();
      
      Vector sets = new Vector();
      
      for (int i=0; i<childNodes.getLength(); i++)
      {
        Node currentNode = childNodes.item(i);
        String currentNodeName = currentNode.getNodeName();
    
        if (currentNodeName.equals("DOCUMENT_SETS_VO"))
          key = ResultUtil.getLeafValue(currentNode);  
        else if (currentNodeName.equals("DOCUMENT_SET")) 
        {				
          DocumentSet currentSet = new DocumentSet(currentNode);
          sets.add(currentSet);
        }	
      }
      
      if (sets.size() > 0)
      {
        docSets = new DocumentSet[sets.size()];
              
        for (int i=0; i<sets.size(); i++)
          docSets[i] = (DocumentSet)sets.elementAt(i);
      }
      
      // when no document sets (nav atoms), docSets return a null array
    }
    
    Vector result = new Vector();
    
    result.add(key);
    result.add(docSets);
    
    return result;
  }

  /**
   * Returns null both for a null node and when there are no HINT_SET children, never an empty
   * array.
   */
  public static final HintSet[] parseHintSets(Node hintSets)
  {
    if (hintSets == null)
      return null;
    
    HintSet[] hintSetsArray = null;
    
    NodeList childNodes = hintSets.getChildNodes();
    
    Vector sets = new Vector();
    
    for (int i=0; i<childNodes.getLength(); i++)
    {
      Node currentNode = childNodes.item(i);
      String currentNodeName = currentNode.getNodeName();
  
      if (currentNodeName.equals("HINT_SET")) 
      {				
        HintSet currentSet = new HintSet(childNodes.item(i));
        sets.add(currentSet);
      }	
    }
    
    if (sets.size() > 0)
    {
      hintSetsArray = new HintSet[sets.size()];
            
      for (int i=0; i<sets.size(); i++)
        hintSetsArray[i] = (HintSet)sets.elementAt(i);

      return hintSetsArray;
    }
    else
      return hintSetsArray;
  }
}
