package example.plugins;

import com.bravedor.content.MetaDataParameter;
import com.bravedor.content.PipelineStage2;

import java.util.HashMap;
import java.util.Vector;

/** Sample pipeline stage with a config: "label", the config's prefix before "title" in capitals. */
public class TitleStage extends PipelineStage2 {
    public TitleStage(HashMap config) {
        super(config);
    }

    public Vector getOutput() {
        Vector v = new Vector();
        v.add("label");
        return v;
    }

    public void compute(MetaDataParameter param) {
        param.setValue("label", contentSourceFields.get("prefix") + String.valueOf(param.getValue("title")).toUpperCase());
        param.setChanged("label", param.getChanged("title"));
    }
}
