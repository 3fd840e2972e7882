package kd.bos.ksql.shell.trace;

import kd.bos.ksql.formater.FormatOptions;

/**
 * What a connection's work is traced by: the route key of the data source it runs on, and the
 * format options of its translations.
 */
public class TraceInfo {
    private final String routeKey;
    private final FormatOptions formatOptions;

    public TraceInfo(String routeKey, FormatOptions formatOptions) {
        this.routeKey = routeKey;
        this.formatOptions = formatOptions;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public FormatOptions getFormatOptions() {
        return formatOptions;
    }
}
