// Stands in for the Python string quote helpers of the maker's Python support.
package fleet.com.jetbrains.python.psi

object PyStringLiteralCoreUtil {
  /** The opening (prefix included) and closing quotes of a Python string literal, or null. */
  @JvmStatic
  fun getQuotes(text: String): Pair<String, String>? {
    val prefixLength = text.indexOfFirst { it == '\'' || it == '"' }
    if (prefixLength < 0 || !text.substring(0, prefixLength).all { it.lowercaseChar() in "rbuf" }) return null
    val body = text.substring(prefixLength)
    val quote = listOf("\"\"\"", "'''", "\"", "'").first { body.startsWith(it) }
    val open = text.substring(0, prefixLength) + quote
    val close = if (body.length >= 2 * quote.length && body.endsWith(quote)) quote else ""
    return open to close
  }
}
