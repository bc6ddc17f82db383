package bravedor;

import com.bravedor.exception.BaseException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the engine's hold on a package-private plug-in stub (_SourcePyJavaStub,
 * _IteratorPyJavaStub, _PipelineStagePyJavaStub(2), _FilterPyJavaStub): created and called by
 * reflection with one argument, engine objects passed as handles (Engine.toJava) and handles
 * handed back turned into engine objects (Engine.toEngine), as the engine does through the bridge.
 * A BaseException from the plug-in reaches the caller unchanged.
 */
public class JavaStub {
    Object stub;

    public JavaStub(String stubClass, Object arg) throws Exception {
        Constructor c = Class.forName(stubClass).getDeclaredConstructor(new Class[]{Object.class});
        c.setAccessible(true);
        try {
            stub = c.newInstance(new Object[]{Engine.toJava(arg)});
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    /** Wraps a stub object the plug-in side handed back (the iterator stub). */
    public JavaStub(Object stub) {
        this.stub = stub;
    }

    public Object call(String method, Object arg) throws Exception {
        Method m = stub.getClass().getDeclaredMethod(method, new Class[]{Object.class});
        m.setAccessible(true);
        try {
            return Engine.toEngine(m.invoke(stub, new Object[]{Engine.toJava(arg)}));
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        }
    }

    static Exception unwrap(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof Error) {
            throw (Error)cause;
        }
        return (Exception)cause;
    }

    /** A BaseException as the engine reports it: title, what, where, why and action. */
    public static void print(BaseException e, java.io.PrintStream out) {
        out.println("error: " + e.getTitle());
        out.println("  what:   " + e.getWhat());
        out.println("  where:  " + e.getWhere());
        out.println("  why:    " + e.getWhy());
        out.println("  action: " + e.getAction());
    }
}
