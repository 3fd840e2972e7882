package kd.bos.govern.eventdata.types;

import kd.bos.govern.eventdata.EventType;

/**
 * Stand-in for the maker's event data library, which can't be had: events of a terminated task.
 */
public class TerminationEvent extends EventType {

    /**
     * A statement cancelled because it ran past its timeout.
     */
    public static class SqlAutoTimeoutEvent extends TerminationEvent {
    }
}
