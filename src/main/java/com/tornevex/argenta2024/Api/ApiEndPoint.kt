/*
 * Builds every backend URL once, when the companion object is first used, by joining a base
 * address with a script name. The base comes from the "argenta.server" system property, with a
 * built-in fallback. Most fields are vars with private setters, so other code can read them but
 * not reassign them. The exceptions are the public `location` and the read-only `get_imgArg`.
 */
package com.tornevex.argenta2024.Api

class ApiEndPoint {
    companion object {
        /**
         * The property is read only at companion initialization, so changing it later does not
         * move any of these URLs; `SERVER` and `URLAPI` get the same prefix, so private and public
         * endpoints agree.
         */
        private var SERVER = System.getProperty("argenta.server", "https://backend.example/") + "views/appsmart2020/"
        var location = "/mnt/tsgdrive1/p1/upload/photoargenta/"
        var URLAPI = System.getProperty("argenta.server", "https://backend.example/") + "views/appsmart2020/"
            private set
        /**
         * Concatenated once from `URLAPI` and `location`, so later reassigning `location` does not
         * change this value; it ends with an empty `file=` parameter, so a file name is expected
         * to be appended.
         */
        val get_imgArg = URLAPI + "1get_image.php?loc=" + location + "&file="
        /**
         * Unlike `URLAPI`, this is the bare base address without the "views/appsmart2020/" path.
         */
        var URLGLOBAL = System.getProperty("argenta.server", "https://backend.example/")
            private set
        var LOGIN= SERVER+"loginUser.php"
            private set
        var GETWO = SERVER + "get_woarg.php"
            private set
        var new_save_arg = SERVER + "new_save_arg.php"
            private set
        var SAVEBIS = SERVER + "createbis.php"
            private set
        var UPDBIS = SERVER + "updateBIS.php"
            private set
        var SAVECUSTOMER= SERVER+"insertcustomer.php"
            private set
        var UPDATECUSTOMER = SERVER+ "updatecustomer.php"
            private set
        var SAVEARG = SERVER + "uploadarg.php"
            private set
        var UPDARG = SERVER + "ArgentaUpdate.php"
            private set
        var UPUNDONE = SERVER + "ArgentaCloseDone.php"
            private set
        var SAVECIS = SERVER + "savecis.php"
            private set
        var UPDATECIS = SERVER + "updatecis.php"
            private set
        var INVOICECIS= SERVER+"bikininvoicepdfonsite.php"
            private set
        var INVOICEOSTCALL= SERVER+"bikininvoicepdfonsitecallback.php"
            private set
        var SAVEOSTCALL = SERVER+"saveostcall.php"
            private set
        var UPDATEOSTCALL= SERVER+"updateostcall.php"
            private set
        var url_bis = SERVER + "readbis.php"
            private set
        var url_arg = SERVER + "argentastart.php"
            private set
        var url_undonearg = SERVER + "ArgentaUndone.php"
            private set
        var url_cis = SERVER + "readcis.php"
            private set
        var url_ost = SERVER + "readcis_onsite_callback.php"
            private set
        var url_info = SERVER + "readannoun.php"
            private set
        var url_machine = SERVER + "readmachine.php"
            private set
        var url_model = SERVER + "readmodel.php"
            private set
        var url_customer = SERVER + "readcustomer.php"
            private set
        var url_bisniscustomer = SERVER + "createcustomer.php"
            private set

    }
}
