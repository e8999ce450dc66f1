// Stands in for the message bundle of the maker's CSS support: the parser's error texts, by key.
package fleet.com.intellij.psi.css

/** Texts of the CSS parser's errors; `{0}` in a text takes the first parameter. A key it lacks comes back as it is. */
object CssBundle {
  private val messages = mapOf(
    "parsing.error.0.expected" to "{0} expected",
    "parsing.error.semicolon.expected" to "';' expected",
    "parsing.error.colon.expected" to "':' expected",
    "parsing.error.identifier.expected" to "Identifier expected",
    "parsing.error.variable.expected" to "Variable expected",
    "parsing.error.expression.expected" to "Expression expected",
    "parsing.error.operand.expected" to "Operand expected",
    "parsing.error.opening.brace.expected" to "'{' expected",
    "parsing.error.closing.brace.expected" to "'}' expected",
    "parsing.error.opening.parenthesis.expected" to "'(' expected",
    "parsing.error.closing.parenthesis.expected" to "')' expected",
    "parsing.error.url.or.string.expected" to "URL or string expected",
    "parsing.error.unexpected.interpolation" to "Interpolation is not allowed here",
    "parsing.error.term.expected" to "Term expected",
    "parsing.error.selector.expected" to "Selector expected",
    "parsing.error.unexpected.token" to "Unexpected token",
  )

  @JvmStatic
  fun message(key: String, vararg params: Any?): String =
    params.foldIndexed(messages[key] ?: key) { i, text, param -> text.replace("{$i}", param.toString()) }
}
