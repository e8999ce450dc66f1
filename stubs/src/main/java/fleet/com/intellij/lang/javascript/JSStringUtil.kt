// Stands in for the JavaScript string helpers of the maker's JavaScript support.
package fleet.com.intellij.lang.javascript

object JSStringUtil {
  /** The value of a quoted JavaScript string: quotes taken off and escapes read. */
  @JvmStatic
  fun unquoteAndUnescapeString(text: String): String {
    val quoted = text.length >= 2 && text[0] in "'\"`" && text.last() == text[0]
    val body = if (quoted) text.substring(1, text.length - 1) else text
    val out = StringBuilder()
    var i = 0
    while (i < body.length) {
      val c = body[i]
      if (c != '\\' || i + 1 >= body.length) { out.append(c); i++; continue }
      val n = body[i + 1]
      i += 2
      when (n) {
        'n' -> out.append('\n')
        't' -> out.append('\t')
        'r' -> out.append('\r')
        'b' -> out.append('\b')
        'f' -> out.append('\u000C')
        'v' -> out.append('\u000B')
        '0' -> out.append('\u0000')
        'u' -> if (i + 4 <= body.length && body.substring(i, i + 4).all { it.isLetterOrDigit() }) {
          out.append(body.substring(i, i + 4).toInt(16).toChar()); i += 4
        } else out.append('u')
        'x' -> if (i + 2 <= body.length) { out.append(body.substring(i, i + 2).toInt(16).toChar()); i += 2 } else out.append('x')
        '\n' -> {}
        else -> out.append(n)
      }
    }
    return out.toString()
  }
}
