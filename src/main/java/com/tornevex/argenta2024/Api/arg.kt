/*
 * Holds one record as nullable strings. The empty constructor leaves all eight null, while the
 * other constructor fills every field from its parameters.
 */
package com.tornevex.argenta2024.Api

class arg {
    var idarg: String? = null
    var tglarg: String? = null
    var locarg: String? = null
    var destarg: String? = null
    var macarg: String? = null
    var tararg: String? = null
    var woarg: String? = null
    var staarg: String? = null

    constructor() {

    }

    /**
     * Arguments are assigned one-to-one in declaration order, so callers must pass them in exactly
     * this order.
     */
    constructor(idarg: String, tglarg: String, locarg: String, destarg: String, macarg: String, tararg: String, woarg: String, staarg: String) {
        this.idarg = idarg
        this.tglarg = tglarg
        this.locarg = locarg
        this.destarg= destarg
        this.macarg = macarg
        this.tararg = tararg
        this.woarg = woarg
        this.staarg = staarg
    }
}
