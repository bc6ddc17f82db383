package bravedor.docrepository;

/**
 * Stand-in for the engine module bravedor.docrepository.contentConnector: the log a content
 * connector (com.bravedor.javaAPI.BraveDorContentConnector) writes to.
 */
public class contentConnector {

    public static Object warning(Object message) {
        System.err.println("WARNING: " + message);
        return null;
    }

    public static Object error(Object message) {
        System.err.println("ERROR: " + message);
        return null;
    }

    public static Object info(Object message) {
        System.out.println("INFO: " + message);
        return null;
    }
}
