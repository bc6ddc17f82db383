package example.plugins;

import com.bravedor.content.deltaBuild;

import java.util.HashMap;

/** Sample delta build: the identifiers under "deleted" and "changed" in the config. */
public class ConfigDeltaBuild extends deltaBuild {
    public ConfigDeltaBuild(HashMap contentSourceFields) {
        super(contentSourceFields);
        if (contentSourceFields.get("deleted") != null) {
            addDeletedIdentifier(contentSourceFields.get("deleted"));
        }
        if (contentSourceFields.get("changed") != null) {
            addModifiedIdentifier(contentSourceFields.get("changed"));
        }
    }
}
