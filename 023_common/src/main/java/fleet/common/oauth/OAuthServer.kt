package fleet.common.oauth

/**
 * An OAuth server the client signs in with: where the browser is sent for the code and where the
 * code or a refresh token is exchanged for tokens. The client id and secret of a CodeCanvas server
 * come from the system properties fleet.codecanvas.oauth.clientId / .clientSecret.
 */
sealed class OAuthServer {
  abstract val authUrl: String
  abstract val tokenUrl: String
  abstract val clientId: String
  abstract val clientSecret: String?

  /** The account server: a public client, PKCE only, no secret. */
  data class JBA(val url: String, override val clientId: String) : OAuthServer() {
    override val authUrl: String get() = "${url.trimEnd('/')}/oauth2/auth"
    override val tokenUrl: String get() = "${url.trimEnd('/')}/oauth2/token"
    override val clientSecret: String? get() = null
  }

  data class CodeCanvas(val baseUrl: String) : OAuthServer() {
    override val authUrl: String get() = "${baseUrl.trimEnd('/')}/oauth/auth"
    override val tokenUrl: String get() = "${baseUrl.trimEnd('/')}/oauth/token"
    override val clientId: String get() = System.getProperty("fleet.codecanvas.oauth.clientId", "fleet")
    override val clientSecret: String? get() = System.getProperty("fleet.codecanvas.oauth.clientSecret")
  }
}
