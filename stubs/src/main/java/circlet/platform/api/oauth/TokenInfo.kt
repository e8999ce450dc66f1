// Stands in for the token type of the team-tools sign-in client.
package circlet.platform.api.oauth

/** An access token with the refresh token that renews it, if any. */
data class TokenInfo(val accessToken: String, val refreshToken: String? = null, val expiresAtMillis: Long? = null) {
  companion object {
    /** No token at all: the account is signed out. */
    val noToken: TokenInfo = TokenInfo("")
  }
}
