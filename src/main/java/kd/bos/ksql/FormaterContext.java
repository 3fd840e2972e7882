package kd.bos.ksql;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values that a formatter leaves for its caller while it translates, such as
 * "realColumnNames", the output column names of a query.
 */
public class FormaterContext {
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * The value set under the name for the statement being written; the same as getProperty.
     */
    public Object getContextProperty(String name) {
        return properties.get(name);
    }

    /**
     * Copies every value of this context into the target, as a cached translation hands its
     * context on to a later caller.
     */
    public void copyProperty(FormaterContext target) {
        target.properties.putAll(properties);
    }
}
