package kd.bos.ksql.dom;

import java.util.List;

public final class KHints {
    private KHints() {
    }

    /**
     * Whether the hints hold one of the given name, matched without regard to case.
     */
    public static boolean containHint(List<KHint> hints, String name) {
        if (hints != null) {
            for (KHint hint : hints) {
                if (hint.name.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
