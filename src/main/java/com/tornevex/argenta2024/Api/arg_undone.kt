/*
 * Holds one record of five nullable strings. The empty constructor leaves them null, and the full
 * constructor sets each from the parameter of the same name.
 */
package com.tornevex.argenta2024.Api

class arg_undone  {
    var idundone: String? = null
    var tgldelivery: String? = null
    var tickettsg: String? = null
    var custnamedone: String? = null
    var custlocdone: String? = null

    constructor() {

    }

    constructor(idundone: String, tgldelivery: String, tickettsg: String, custnamedone: String, custlocdone: String) {
        this.idundone = idundone
        this.tgldelivery = tgldelivery
        this.tickettsg = tickettsg
        this.custnamedone = custnamedone
        this.custlocdone = custlocdone
    }
}
