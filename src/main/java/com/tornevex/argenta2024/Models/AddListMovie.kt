/*
 * Declares form-encoded POST calls for Retrofit to implement, each returning a Call of
 * ResponseInsert. The paths are relative, so the base URL of the Retrofit instance that creates
 * this interface decides the server.
 */
package com.tornevex.argenta2024.Models

import com.tornevex.argenta2024.Api.ResponseInsert

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AddListMovie {
   /**
    * Sends username and password as form fields.
    */
   @POST("login.php")
   @FormUrlEncoded
   fun addIdMovie(
       @Field("username")username:String,
       @Field("password")password:String):Call<ResponseInsert>

    @POST("ArgentaEnd.php")
    @FormUrlEncoded
    fun getARGENTA(
        @Field("id")id: String):Call<ResponseInsert>

    @POST("getWOARG.php")
    @FormUrlEncoded
    fun getWOARG(@Field("project") project: String): Call<ResponseInsert>

    @POST("ArgentaDone.php")
    @FormUrlEncoded
    fun getUndoneARG(
        @Field("id") id: String): Call<ResponseInsert>
}
