/*
 * Parses a URL string into its authority, path and decoded query parameters, and URI.create throws
 * IllegalArgumentException on a malformed string when the object is built.
 */
package fleet.dock.connectors

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

data class FleetProtocolUri(private val urlString: String) {
  private val uri: URI = URI.create(urlString)

  val authority: String? = uri.authority

  val path: String? = uri.path

  /**
   * Given rawQuery a=1&b=x%20y, this yields a to 1 and b to x y, decoding values but not names.
   * With no query it yields one entry that maps an empty name to an empty value.
   */
  val parameters: Map<String, String> by lazy(LazyThreadSafetyMode.PUBLICATION) {
    (uri.rawQuery ?: "")
      .substringBefore('#')
      .split('&')
      .associate {
        it.substringBefore('=') to it.substringAfter('=', "").urlDecode()
      }
  }
}

private fun String.urlDecode(): String = URLDecoder.decode(this, StandardCharsets.UTF_8.toString())
