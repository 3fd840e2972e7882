package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * One database hint of a statement, such as INDEX(t idx) in a hint comment: a name and its
 * arguments.
 */
public class KHint extends SqlObject {
    public String name;
    public List<String> parameters = new ArrayList<String>();

    public KHint(String name) {
        this.name = name;
    }
}
