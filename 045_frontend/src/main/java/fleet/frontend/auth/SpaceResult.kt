/*
 * Outcome of a Space token request: either a JSON token, or a status code and response body.
 */
package fleet.frontend.auth

import kotlinx.serialization.json.JsonElement

sealed class SpaceResult {
  data class Success(val token: JsonElement) : SpaceResult()
  data class Failure(val statusCode: Int, val response: String) : SpaceResult()
}
