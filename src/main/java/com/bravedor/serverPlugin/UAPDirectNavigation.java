package com.bravedor.serverPlugin;

import org.w3c.dom.Node;

/**
 * The UAP_DIRECT_NAVIGATION response, read the same way as {@link DirectNavigation}.
 */

public class UAPDirectNavigation extends DirectNavigation
{
    UAPDirectNavigation(Node node)
    {
      // The separate type lets PresentationData.toString cast by response type.
      super(node);
    }
}
