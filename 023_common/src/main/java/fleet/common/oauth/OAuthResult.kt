package fleet.common.oauth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The tokens an OAuth server answers a grant with; [expiresIn] is in seconds from the answer.
 */
@Serializable
data class OAuthToken(
  @SerialName("access_token") val accessToken: String,
  @SerialName("token_type") val tokenType: String = "Bearer",
  @SerialName("expires_in") val expiresIn: Long = 0,
  @SerialName("refresh_token") val refreshToken: String? = null,
  @SerialName("id_token") val idToken: String? = null,
  @SerialName("scope") val scope: String? = null,
)

/**
 * The error an OAuth server answers with: its code and a text for the user.
 */
@Serializable
data class OAuthError(
  @SerialName("error") val error: String,
  @SerialName("error_description") val description: String = error,
)

/**
 * The outcome of an OAuth exchange: the tokens, or why there are none.
 */
sealed class OAuthResult {
  data class Success(val token: OAuthToken) : OAuthResult()
  data class Error(val error: OAuthError) : OAuthResult()
}
