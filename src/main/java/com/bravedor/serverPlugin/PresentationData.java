package com.bravedor.serverPlugin;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One PRESENTATION_DATA element. The class of responseData follows the presentation_response_type
 * attribute.
 */
public class PresentationData 
{
  private String responseType     = null;
  private String domain           = null;
  private String presentationType = null;

  private CommonElements commonElements = null;
  private Object responseData       = null;

  private void setResponseData(Node child, String responseType)
  {
    // Text and whitespace nodes are skipped, and so is every child when there is no response type.
    // Both the attribute and the element name must match, a mismatch leaves responseData
    // unchanged, and a later matching child overwrites an earlier one.
    if ((child.getNodeType() == Node.ELEMENT_NODE) && (responseType != null))
    {
      // create the response object matching both the response type and the element name
      if ( (responseType.equals("DYNAMIC_ANALYSIS")) && (child.getNodeName().equals("DYNAMIC_ANALYSIS")) )
        responseData = new DynamicAnalysis(child);
      else if ( (responseType.equals("DYNAMIC_VIEW")) && (child.getNodeName().equals("DYNAMIC_VIEW")) )
        responseData = new DynamicView(child);
      else if ( (responseType.equals("DIRECT_ANSWER")) && (child.getNodeName().equals("DIRECT_ANSWER")) )
        responseData = new DirectAnswer(child);
      else if ( (responseType.equals("DIRECT_NAVIGATION")) && (child.getNodeName().equals("DIRECT_NAVIGATION")) )
        responseData = new DirectNavigation(child);
      else if ( (responseType.equals("FREEFORM")) && (child.getNodeName().equals("FREEFORM")) ) 
            responseData = new Freeform(child);
      else if ( (responseType.equals("UAP_DIRECT_NAVIGATION")) && (child.getNodeName().equals("UAP_DIRECT_NAVIGATION")) ) 
                responseData = new UAPDirectNavigation(child);
    }
  }
  
  PresentationData(Node node) throws BraveDorException
  {
    HashMap attMap = ResultUtil.getAttributeMap(node);
    
    // Absent attributes give null; without responseType there is no response data.
    this.responseType     = (String)attMap.get("presentation_response_type");
    this.domain           = (String)attMap.get("domain");
    this.presentationType = (String)attMap.get("presentation_type");

    NodeList nodeChildren = node.getChildNodes();

    for (int j = 0; j < nodeChildren.getLength(); j++)
    {
      Node child = nodeChildren.item(j);
      // Whitespace text nodes fall through to setResponseData and are ignored there.
      if (child.getNodeName().equals("COMMON_ELEMENTS"))
        this.commonElements = new CommonElements(child);
      else
        setResponseData(child, responseType);

    }
  }

  public String getResponseType()
  {
    return responseType;
  }

  public String getDomain()
  {
    return domain;
  }

  public String getPresentationType()
  {
    return presentationType;
  }

  public CommonElements getCommonElements()
  {
    return commonElements;
  }

  public Object getResponseData()
  {
    return responseData;
  }
  
  public String toString()
  {
    String text = "\tresponseType:\n\t\t" + 
                        this.getResponseType() + "\n" +
                  "\tdomain:\n\t\t" + 
                        this.getDomain() + "\n" +
                  "\tpresentationType:\n\t\t" + 
                        this.getPresentationType() + "\n" +
                  "\tcommonElements:\n" + 
                        this.getCommonElements() + "\n";
    
    // Without response data (no responseType, or no matching child) only the fields above print;
    // otherwise responseType is set and the cast finds the right object.
    if (this.getResponseData() == null)
      return text + "\n";

    if (this.getResponseType().equals("DYNAMIC_ANALYSIS"))
      text = text + "\tDYNAMIC_ANALYSIS:\n" + 
                    ( (DynamicAnalysis)this.getResponseData() ).toString();
    
    if (this.getResponseType().equals("DYNAMIC_VIEW"))
          text = text + "\tDYNAMIC_VIEW:\n" + 
                ( (DynamicView)this.getResponseData() ).toString();
    
    if (this.getResponseType().equals("DIRECT_ANSWER"))
          text = text + "\tDIRECT_ANSWER:\n" + 
                ( (DirectAnswer)this.getResponseData() ).toString();
    
    if (this.getResponseType().equals("DIRECT_NAVIGATION"))
          text = text + "\tDIRECT_NAVIGATION:\n" + 
                ( (DirectNavigation)this.getResponseData() ).toString();
    
    if (this.getResponseType().equals("FREEFORM"))
          text = text + "\tFREEFORM:\n" + 
                ( (Freeform)this.getResponseData() ).toString();

    if (this.getResponseType().equals("UAP_DIRECT_NAVIGATION"))
        text = text + "\tUAP_DIRECT_NAVIGATION:\n" + 
              ( (UAPDirectNavigation)this.getResponseData() ).toString();
        
    text = text + "\n";
    return text;
  }
}
