package kd.bos.govern.eventdata;

/**
 * Stand-in for the maker's event data library, which can't be had: the type of a reported event.
 */
public abstract class EventType {
    public String getName() {
        return getClass().getSimpleName();
    }
}
