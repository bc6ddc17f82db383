package example.plugins;

import com.bravedor.content.MetaDataParameter;
import com.bravedor.content.PipelineStage;

import java.util.Vector;

/** Sample pipeline stage: "words", the number of words in "text", with the version of text. */
public class WordCountStage extends PipelineStage {
    public Vector getOutput() {
        Vector v = new Vector();
        v.add("words");
        return v;
    }

    public void compute(MetaDataParameter param) {
        String text = String.valueOf(param.getValue("text")).trim();
        param.setValue("words", new Integer(text.length() == 0 ? 0 : text.split("\\s+").length));
        param.setVersion("words", (String)param.getVersion("text"));
        param.setChanged("words", param.getChanged("text"));
    }
}
