/*
 * Serializable holder for a raw Map; setParams and toMap simply forward to setMap and getMap,
 * which store and return the same reference without copying it.
 */
package com.cyvitro.model;

import java.io.Serializable;
import java.util.Map;

public final class PayParams implements Serializable {
    private Map map;

    public final void setMap(Map map) {
        this.map = map;
    }

    public final Map getMap() {
        return this.map;
    }

    public final void setParams(Map map) { setMap(map); }
    public final Map toMap() { return getMap(); }
}
