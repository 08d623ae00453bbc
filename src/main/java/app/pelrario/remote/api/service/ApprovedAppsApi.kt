/*
 * Gson fills allowed_apps from the JSON key of the same name; with a Response return type, HTTP
 * errors such as 404 don't throw.
 */
package app.pelrario.remote.api.service

import retrofit2.Response
import retrofit2.http.GET

interface ApprovedAppsApi {
    @GET("approved-apps")
    suspend fun getApprovedApps(): Response<ApprovedApps>
}

data class ApprovedApps(val allowed_apps: List<String>)
