package fleet.plugins.markdown.frontend.preview

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset

internal object PreviewContentEncoding {
  /**
   * Percent-encodes [content] in UTF-8, spaces as %20, so the script can read it back with decodeURIComponent.
   */
  fun encodeUrl(content: String): String = URLEncoder.encode(content, Charsets.UTF_8).replace("+", "%20")

  /**
   * Reads back [content] that the script percent-encoded with encodeURIComponent.
   */
  fun decodeContent(content: String, charset: Charset): String = URLDecoder.decode(content, charset)
}
