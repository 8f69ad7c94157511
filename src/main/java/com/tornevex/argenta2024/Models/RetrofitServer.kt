/*
 * Builds one shared Retrofit client whose base URL is fixed when the object first loads.
 */
package com.tornevex.argenta2024.Models

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitServer {
    /**
     * The property value must end with "/", otherwise the suffix joins onto the host without a
     * separator.
     */
    val URL = System.getProperty("argenta.server", "https://server.example/") + "views/appsmart2020/"
    private var retrofit:Retrofit? = null
    /**
     * Creates the client on first call and returns that same instance afterwards.
     */
    fun getClient(): Retrofit {
        if (retrofit==null) {
            retrofit = Retrofit.Builder()
                .baseUrl(URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit as Retrofit
    }
}
