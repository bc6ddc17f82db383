/*
 * Checked exception that carries structured error details (title, what, where, why, action) plus
 * two flags, one for showing a traceback and one for forcing exit. The Throwable message is always
 * "BaseException", and the details live in fields with getters and setters. Each field also has an
 * accessor that takes an ignored Object, and there the two flags come back as Integer 1 or 0.
 */
package com.bravedor.exception;

public class BaseException extends Exception
{
  /**
   * Public and non-final; HookInterfaceException overwrites it in its constructor.
   */
  public String         pyClass       =   "bravedor.com.bravedor.pyJava.pyj.error";
  /**
   * These defaults apply with the shorter constructors: title "Unknown", what empty, where, why
   * and action null, traceback shown and no forced exit.
   */
  private String        title         =   "Unknown";
  private String        what          =   "";
  private String        where         =   null;
  private String        why           =   null;
  private String        action        =   null;
  private boolean       showTraceback =   true;
  private boolean       mustExit      =   false;


  public BaseException ()
  {
    super( "BaseException" );
  }


  public BaseException ( String what )
  {
    super( "BaseException" );
    this.what   =   what;
  }


  public BaseException ( String title, String what )
  {
    super( "BaseException" );
    this.title   =   title;
    this.what    =   what;
  }


  /**
   * Callers depend on the argument order: where is third, why fourth and action fifth, followed by
   * showTraceback and mustExit.
   */
  public BaseException (
    String        title,
    String        what,
    String        where,
    String        why,
    String        action,
    boolean       showTraceback,
    boolean       mustExit  )
  {
    super( "BaseException" );

    this.title          =   title;
    this.what           =   what;
    this.where          =   where;
    this.why            =   why;
    this.action         =   action;
    this.showTraceback  =   showTraceback;
    this.mustExit       =   mustExit;
  }


  //
  // methods to support access to python attributes from java
  //
  Object getPyClass         ( Object ignored ) { return pyClass; }
  /**
   * Like getPyClass above, this Object form has package access, while the other Object accessors
   * are public.
   */
  Object getWhat            ( Object ignored ) { return what; }
  public  String   getWhat  ()                 { return what; }
  public  void     setWhat ( String what )     { this.what = what; }

  public Object getTitle    ( Object ignored ) { return title; }
  public  String   getTitle ()                 { return title; }
  public  void     setTitle ( String title )   { this.title = title; }

  public Object getWhere    ( Object ignored ) { return where; }
  public  String   getWhere ()                 { return where; }
  public  void     setWhere ( String where )   { this.where = where; }

  public Object getWhy      ( Object ignored ) { return why; }
  public  String   getWhy   ()                 { return why; }
  public  void     setWhy ( String why )       { this.why = why; }

  public Object getAction   ( Object ignored ) { return action; }
  public  String   getAction()                 { return action; }
  public  void     setAction ( String action ) { this.action = action; }

  // the next two methods are a little fancy. they encapsulate
  // the conversion between Java boolean and Python 1/0 notion of boolean
  public Object  getShowTraceback ( Object ignored ) { return (showTraceback) ? new Integer(1) : new Integer(0); }
  public  boolean  getShowTraceback () { return showTraceback; }
  public  void  setShowTraceback ( boolean showTraceback ) { this.showTraceback = showTraceback; }

  public Object  getMustExit ( Object ignored ) { return (mustExit) ? new Integer(1) : new Integer(0);}
  public  boolean  getMustExit () { return mustExit; }
  public  void  setMustExit ( boolean mustExit ) { this.mustExit = mustExit; }

}
