package kd.bos.govern.eventdata.reporter;

import kd.bos.govern.eventdata.EventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's event reporting service, which can't be had: a report is logged.
 */
public final class EventDataReporter {
    private static final Logger log = LoggerFactory.getLogger(EventDataReporter.class);

    private EventDataReporter() {
    }

    public static void report(EventType eventType, String message) {
        log.info("event {}: {}", eventType.getName(), message);
    }
}
