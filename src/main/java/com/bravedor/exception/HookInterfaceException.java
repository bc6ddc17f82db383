/*
 * Preset BaseException for invalid interfaces: it sets its title and Python class name, hides the
 * traceback and forces exit.
 */
package com.bravedor.exception;

public class HookInterfaceException extends BaseException
{
    public HookInterfaceException ()
    {
        super();
        this.setTitle( "Invalid Interface" );
        this.pyClass   =   "bravedor.exception.HookInterfaceException";
        this.setShowTraceback(false);
        this.setMustExit(true);
    }
}
