package kd.bos.ksql.dom;

/**
 * One assignment of an UPDATE's SET list.
 */
public abstract class AbstractUpdateItem extends SqlObject {
}
