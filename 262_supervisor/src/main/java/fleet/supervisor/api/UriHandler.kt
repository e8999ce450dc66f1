package fleet.supervisor.api

/**
 * Handles the program URLs whose authority names the plugin that contributed it: [uri] is the path after the
 * authority, [params] the query parameters.
 */
interface UriHandler {
  suspend fun handle(uri: String, params: Map<String, String>)
}
