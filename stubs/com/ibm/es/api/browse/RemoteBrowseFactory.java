package com.ibm.es.api.browse;

import com.ibm.es.api.search.RemoteSearchFactory;
import com.ibm.siapi.SiapiException;
import com.ibm.siapi.browse.BrowseFactory;
import com.ibm.siapi.browse.BrowseService;
import com.ibm.siapi.browse.TaxonomyBrowser;
import com.ibm.siapi.common.ApplicationInfo;

import java.util.Properties;

/**
 * Stand-in for the enterprise search server's remote browse factory and service
 * (com.ibm.es.api.browse.RemoteBrowseFactory, created by class name through SiapiBrowseImpl): browses
 * the taxonomies of the collections folder that RemoteSearchFactory describes.
 */
public class RemoteBrowseFactory implements BrowseFactory, BrowseService {
    public BrowseService getBrowseService(Properties config) throws SiapiException {
        RemoteSearchFactory.home();
        return this;
    }

    public TaxonomyBrowser getTaxonomyBrowser(ApplicationInfo app, String collectionID, String taxonomy) throws SiapiException {
        return RemoteSearchFactory.open(app, collectionID).taxonomy(taxonomy);
    }
}
