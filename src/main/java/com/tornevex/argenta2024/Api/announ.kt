/*
 * Holds one nullable text; AdapterInfo shows each item's text as one list row.
 */
package com.tornevex.argenta2024.Api

class announ {
    var info: String? = null
}
