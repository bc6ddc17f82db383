/*
 * Loads a filter class by name through the system class loader, creates it with its public
 * no-argument constructor and keeps it as an iFilter. Then compute wraps the incoming Python
 * parameter in a FilterParameter and runs the filter on it. Construction failures are rethrown as
 * BaseException naming the class and suggesting a check.
 */
package com.bravedor.runtime;

import com.bravedor.exception.BaseException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class _FilterPyJavaStub
{
    public iFilter  filter;

    public _FilterPyJavaStub(Object c) throws BaseException
    {
        Class cl = null;
        Constructor co = null;

        // The argument must be a String; a ClassCastException here happens before the try and is
        // not converted.
        String className =  (String)c;

        try
        {
            cl = ClassLoader.getSystemClassLoader().loadClass(className);
            // A null parameter-type array selects the public no-argument constructor; if there is
            // none, NoSuchMethodException reaches the generic handler below.
            co = cl.getConstructor(null);

            // A class that does not implement iFilter fails this cast and is also reported by the
            // generic handler.
            filter = (iFilter)co.newInstance(null);
        }
        catch (java.lang.ClassNotFoundException e)
        {
            throw new BaseException ("Java class not found",
                    "Class: " + className,
                    e.toString(),
                    e.toString(),
                    "Check CLASSPATH, package name and class name",
                    false,
                    true);

        }
        catch (java.lang.NoClassDefFoundError e)
        {
            throw new BaseException ("No class definition found",
                    "Class: " + className,
                    e.toString(),
                    e.toString(),
                    "Check CLASSPATH, package name and class name",
                    false,
                    true);
        }
        catch (java.lang.reflect.InvocationTargetException e)
        {
            Throwable cause = e.getTargetException();
            // A BaseException thrown by the filter's own constructor passes through unchanged;
            // other causes are reported with the full stack trace.
            if (cause instanceof BaseException)
            {
                throw (BaseException)cause;
            }
            else
            {
                ByteArrayOutputStream pStream = new ByteArrayOutputStream();
                e.printStackTrace(new PrintStream(pStream));
                String strStack = pStream.toString();
                throw new BaseException ("Failed to invoke constructor of java class",
                        "Java class: " + className,
                        strStack,
                        e.toString(),
                        "Verify that there is no coding error in constructor of the class, and Java class files and/or JAR files for external connector are in CLASSPATH.",
                        true,
                        true);
            }
        }
        catch (java.lang.Exception e)
        {
            throw new BaseException ("Failed to invoke constructor of java class",
                    "Java class: " + className,
                    e.toString(),
                    e.toString(),
                    "Check CLASSPATH, package name and constructor of the class",
                    true,
                    true);
        }

        return;
    }

    public Object compute(Object p) throws BaseException {

        FilterParameter param = new FilterParameter(p);
        filter.compute(param);

        // Filters report results through setFilterResult on the parameter, so the return value is
        // always null.
        return null;
    }

} //
