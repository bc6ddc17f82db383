/*
 * A plain holder for one source field: its field vector, a type name that defaults to STRING, and
 * a uniqueness flag.
 */
package com.bravedor.content;

import java.util.Vector;

public class SourceField
{
	public Vector field  = null ;
	public String type   = "STRING" ;     // DEFAULT IS STRING
	public boolean unique = false;

	public SourceField()
	{
	}
	public SourceField(	Vector field, String type,  boolean unique )
	{
		this.field = field ;
		this.type = type ;
		this.unique = unique ;
	}
}
