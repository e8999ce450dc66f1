/*
 * Search contract: fetch a token first, then pass it to each search call.
 */
package fleet.frontend.ui.gotoPanel

interface SearchApi {
  suspend fun getToken(): String
  suspend fun search(query: String, token: String) : SearchResult
}
