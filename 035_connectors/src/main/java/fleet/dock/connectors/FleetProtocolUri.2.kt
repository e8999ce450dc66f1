package fleet.dock.connectors

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * URLDecoder turns '+' into a space, unlike plain percent-decoding.
 */
private fun urlDecode(s: String): String = URLDecoder.decode(s, StandardCharsets.UTF_8.toString())
