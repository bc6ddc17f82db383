/*
 * Wraps a Python feature_class object built from a name, and each method forwards to a method of
 * that object through invoke.
 */
package com.bravedor.javaAPI;

public class Feature extends BraveDorBridgeObject
{

    public Feature(String name)
    {
        super( "bravedor.nl.import_kb", "feature_class", name );
    }

    public String getName() { return (String)invoke("get_name", ""); }

    public void addSynonym(String value) { invoke("add_synonym", value); }

    public void addNarrower(String value) { invoke("add_narrower", value); }

    public void addRelated(String value) { invoke("add_related", value); }

}
