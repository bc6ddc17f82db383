package bravedor;

import com.bravedor.exception.BaseException;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine driving a Java pipeline stage (the stage command):
 * stage CLASS [CONFIG] name=value... Creates the stage through _PipelineStagePyJavaStub, or
 * _PipelineStagePyJavaStub2 with the config when one is given, prints getOutput, hands changed and
 * then compute a metadata parameter holding the values (a value's version given as
 * name:version=V, its changed flag as name:changed=0 or 1, default 1) with the config as
 * content-source fields, and prints the values, versions and changed flags the stage set.
 */
public class StageCommand {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: bravedor.Engine stage CLASS [CONFIG] name=value...");
            System.exit(2);
        }
        int first = 1;
        Map config = null;
        if (args.length > 1 && args[1].indexOf('=') < 0) {
            config = SourceCommand.readConfig(args[1]);
            first = 2;
        }
        String[] values = new String[args.length - first];
        System.arraycopy(args, first, values, 0, values.length);
        for (int i = 0; i < values.length; i++) {
            if (values[i].indexOf('=') < 0) {
                System.err.println("not name=value: " + values[i]);
                System.exit(2);
            }
        }
        System.exit(run(args[0], config, values, System.out));
    }

    /** config null: a PipelineStage; else a PipelineStage2 built with it. 1 after a BaseException. */
    public static int run(String className, Map config, String[] values, PrintStream out) throws Exception {
        PyDict fields = new PyDict();
        if (config != null) {
            fields.putAll(config);
        }
        MetaDataParam param = new MetaDataParam(fields);
        for (int i = 0; i < values.length; i++) {
            int eq = values[i].indexOf('=');
            String name = values[i].substring(0, eq);
            String value = values[i].substring(eq + 1);
            if (name.endsWith(":version")) {
                param.versions.put(name.substring(0, name.length() - 8), value);
            } else if (name.endsWith(":changed")) {
                param.changed.put(name.substring(0, name.length() - 8), Boolean.valueOf(!value.equals("0")));
            } else {
                param.values.put(name, value);
                if (!param.changed.containsKey(name)) {
                    param.changed.put(name, Boolean.TRUE);
                }
            }
        }
        try {
            JavaStub stage;
            if (config == null) {
                stage = new JavaStub("com.bravedor.content._PipelineStagePyJavaStub", className);
            } else {
                stage = new JavaStub("com.bravedor.content._PipelineStagePyJavaStub2", SourceCommand.pair(className, fields));
            }
            out.println("output: " + stage.call("getOutput", null));
            stage.call("changed", param);
            stage.call("compute", param);
        } catch (BaseException e) {
            JavaStub.print(e, out);
            return 1;
        }
        for (Iterator i = param.set.iterator(); i.hasNext(); ) {
            Object name = i.next();
            out.println(name + " = " + SourceCommand.text(param.values.get(name)) + " (version "
                + param.versions.get(name) + ", changed " + (Boolean.TRUE.equals(param.changed.get(name)) ? 1 : 0) + ")");
        }
        return 0;
    }
}
