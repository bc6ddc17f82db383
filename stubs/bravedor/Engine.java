package bravedor;

import com.bravedor.pyJava.PyjException;
import com.bravedor.pyJava.PyjPythonObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the BraveDor engine (Python) and its native bridge. The natives of
 * com.bravedor.pyJava.pyj (stubs/cpyj.c) forward to the static methods here. Engine modules are
 * Java classes named like the module (bravedor.com.bravedor.pyJava.pyj ...); a module function is
 * a public static method taking one Object, a module class a public static nested class with a
 * constructor taking one Object, and a method a public method taking one Object (or none).
 * Objects of classes in the package bravedor and below are engine objects: they reach Java as
 * PyjPythonObject handles. Strings, Integers, Doubles and null cross as they are, truth values as
 * Integer 1/0, and Java objects the project passes in cross unchanged both ways.
 * main is the stand-in's command-line program: the engine's side of each plug-in kind.
 */
public class Engine {

    static final Map objects = new ConcurrentHashMap();
    static final AtomicLong nextHandle = new AtomicLong(1);
    static Field handleField;
    public static String product = null;
    public static String[] path = null;

    /** A module function, a class or a bound method, ready to call with one argument. */
    public static class Callable {
        Object target;
        Method method;
        Constructor constructor;
        String name;

        Callable(Object target, Method method, Constructor constructor, String name) {
            this.target = target;
            this.method = method;
            this.constructor = constructor;
            this.name = name;
        }

        public Object call(Object arg) throws PyjException {
            try {
                if (constructor != null) {
                    return constructor.newInstance(new Object[]{arg});
                }
                if (method.getParameterCount() == 0) {
                    return method.invoke(target, new Object[0]);
                }
                return method.invoke(target, new Object[]{arg});
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof PyjException) {
                    throw (PyjException)cause;
                }
                throw new PyjException(name + ": " + cause);
            } catch (ReflectiveOperationException e) {
                throw new PyjException(name + ": " + e);
            }
        }
    }

    public static Object init(String product, String[] path) {
        Engine.product = product;
        Engine.path = path;
        return null;
    }

    public static Object shutdown() {
        objects.clear();
        return null;
    }

    public static Object detachThread() {
        return null;
    }

    public static Object decRef(Object handle) {
        if (handle instanceof PyjPythonObject) {
            objects.remove(new Long(handleOf((PyjPythonObject)handle)));
        }
        return null;
    }

    public static Object lookupModuleFunction(String module, String function) throws PyjException {
        Class cl;
        try {
            cl = Class.forName(module);
        } catch (ClassNotFoundException e) {
            throw new PyjException("No module named " + module);
        }
        Method m = findMethod(cl, function);
        if (m != null && java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
            return toJava(new Callable(null, m, null, module + "." + function));
        }
        Class[] nested = cl.getClasses();
        for (int i = 0; i < nested.length; i++) {
            if (nested[i].getSimpleName().equals(function)) {
                try {
                    Constructor c = nested[i].getConstructor(new Class[]{Object.class});
                    return toJava(new Callable(null, null, c, module + "." + function));
                } catch (NoSuchMethodException e) {
                    break;
                }
            }
        }
        throw new PyjException("module " + module + " has no attribute " + function);
    }

    public static Object lookupMethod(Object object, String method) throws PyjException {
        Object target = toEngine(object);
        if (target == null) {
            throw new PyjException("None has no attribute " + method);
        }
        Method m = findMethod(target.getClass(), method);
        if (m == null) {
            throw new PyjException(target.getClass().getSimpleName() + " has no attribute " + method);
        }
        return toJava(new Callable(target, m, null, method));
    }

    public static Object applyCallable(Object f, Object arg) throws PyjException {
        Object callable = toEngine(f);
        if (!(callable instanceof Callable)) {
            throw new PyjException("object is not callable");
        }
        return toJava(((Callable)callable).call(toEngine(arg)));
    }

    /** The public method of that name taking one Object, else one taking nothing. */
    static Method findMethod(Class cl, String name) {
        Method[] methods = cl.getMethods();
        Method none = null;
        for (int i = 0; i < methods.length; i++) {
            if (!methods[i].getName().equals(name)) {
                continue;
            }
            Class[] types = methods[i].getParameterTypes();
            if (types.length == 1 && types[0] == Object.class) {
                methods[i].setAccessible(true);
                return methods[i];
            }
            if (types.length == 0) {
                none = methods[i];
            }
        }
        if (none != null) {
            none.setAccessible(true);
        }
        return none;
    }

    /** A value leaving the engine: engine objects become handles, truth values 1/0. */
    public static Object toJava(Object value) {
        if (value instanceof Boolean) {
            return new Integer(((Boolean)value).booleanValue() ? 1 : 0);
        }
        if (value != null && value.getClass().getName().startsWith("bravedor.")) {
            long handle = nextHandle.getAndIncrement();
            objects.put(new Long(handle), value);
            return new PyjPythonObject(handle);
        }
        return value;
    }

    /** A value entering the engine: a handle becomes the engine object it stands for. */
    public static Object toEngine(Object value) throws PyjException {
        if (value instanceof PyjPythonObject) {
            Object o = objects.get(new Long(handleOf((PyjPythonObject)value)));
            if (o == null) {
                throw new PyjException("stale engine object");
            }
            return o;
        }
        return value;
    }

    static long handleOf(PyjPythonObject po) {
        try {
            if (handleField == null) {
                Field f = PyjPythonObject.class.getDeclaredField("pyObject");
                f.setAccessible(true);
                handleField = f;
            }
            return handleField.getLong(po);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: bravedor.Engine COMMAND ARGS (see README)");
            System.exit(2);
        }
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        // the engine's properties (bravedor.properties in the working directory, the site home)
        bravedor.com.bravedor.javaAPI.BraveDorProperties.startUp(".", new String[0]);
        switch (args[0]) {
        case "connector": ConnectorCommand.main(rest); break;
        case "source": SourceCommand.main(rest); break;
        case "stage": StageCommand.main(rest); break;
        case "filter": FilterCommand.main(rest); break;
        case "db": DbCommand.main(rest); break;
        case "server": QueryServer.main(rest); break;
        case "search": SearchCommand.main(rest); break;
        default:
            System.err.println("unknown command " + args[0]);
            System.exit(2);
        }
    }
}
