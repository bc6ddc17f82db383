package bravedor.com.bravedor.javaAPI;

import bravedor.Engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;
import java.util.Vector;

/**
 * Stand-in for the engine module bravedor.com.bravedor.javaAPI.BraveDorProperties: the engine's
 * properties. init reads the file bravedor.properties in the site home (the product name pyj.init
 * was given) and then the key=value arguments, which win; a missing key gives None. The last
 * properties initialised are the ones the engine runs with (current), which JavaProperties and
 * KnowledgeBase read. startUp is the engine's start-up for plug-ins.
 */
public class BraveDorProperties {

    public static final String FILE = "bravedor.properties";
    static Props current = null;

    public static Object BraveDorProperties(Object ignored) {
        return new Props();
    }

    /** The properties the engine runs with; read from the site home alone if none were set up. */
    public static Props current() throws IOException {
        if (current == null) {
            new Props().init(null);
        }
        return current;
    }

    /**
     * The engine's start-up: records the site home and arguments as pyj.init does, reads the
     * properties and wraps them in com.bravedor.javaAPI.BraveDorProperties through its private
     * one-argument constructor, so that a plug-in's new BraveDorProperties() reads them.
     */
    public static com.bravedor.javaAPI.BraveDorProperties startUp(String siteHome, String[] args) throws Exception {
        Engine.init(siteHome, args);
        Props p = new Props();
        for (int i = 0; i < args.length; i++) {
            p.addArgument(args[i]);
        }
        p.init(null);
        Constructor c = com.bravedor.javaAPI.BraveDorProperties.class.getDeclaredConstructor(new Class[]{Object.class});
        c.setAccessible(true);
        return (com.bravedor.javaAPI.BraveDorProperties)c.newInstance(new Object[]{Engine.toJava(p)});
    }

    public static class Props {
        Vector arguments = new Vector();
        public Properties values = new Properties();
        public String siteHome;

        public Object addArgument(Object arg) {
            arguments.addElement(arg);
            return null;
        }

        public Object init(Object ignored) throws IOException {
            siteHome = Engine.product == null ? "." : Engine.product;
            File f = new File(siteHome, FILE);
            if (f.exists()) {
                InputStream in = new FileInputStream(f);
                try {
                    values.load(in);
                } finally {
                    in.close();
                }
            }
            for (int i = 0; i < arguments.size(); i++) {
                String a = (String)arguments.elementAt(i);
                int eq = a.indexOf('=');
                if (eq > 0) {
                    values.setProperty(a.substring(0, eq).trim(), a.substring(eq + 1).trim());
                }
            }
            current = this;
            return null;
        }

        public Object lookup(Object key) {
            return values.getProperty((String)key);
        }

        public Object deploymentVersion(Object ignored) {
            return lookup("deployment.version");
        }

        /** A file or directory named by a property: relative names are taken from the site home. */
        public File file(String name) {
            File f = new File(name);
            return f.isAbsolute() ? f : new File(siteHome, name);
        }
    }
}
