// Stands in for the team-tools API client: its services need a server, which this build has none of.
package circlet.platform.client

import circlet.platform.api.oauth.TokenInfo

/** The entry point of the remote API services. */
interface ApiService

/** Gives the current access token. */
fun interface TokenSource {
  suspend fun token(): TokenInfo
}

/** A signed-in client: its API and its token. */
class KCircletClient(val api: ApiService, val tokenSource: TokenSource)
