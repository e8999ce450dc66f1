/*
 * Pairs a GrazieToken with a url string as a single value.
 */
package fleet.ai.frontend.api.cloud

data class UrlTiedGrazieToken(
  val token: GrazieToken,
  val url: String,
)
