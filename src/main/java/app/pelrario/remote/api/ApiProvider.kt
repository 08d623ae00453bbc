/*
 * Builds a new Retrofit client on each call and reads the base URL from pelrario.api.url each
 * time, so tests can switch servers between calls.
 */
package app.pelrario.remote.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiProvider {
    fun getInstance() = this

    fun <T> getService(api: Class<T>): T = Retrofit.Builder()
        .baseUrl(System.getProperty("pelrario.api.url", "http://localhost:8080/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(api)
}
