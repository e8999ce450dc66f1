// Stands in for the message bundle of the maker's LESS support: the LESS parser's error texts, by key.
package fleet.org.jetbrains.plugins.less

/** Texts of the LESS parser's errors; `{0}` in a text takes the first parameter. A key it lacks comes back as it is. */
object LESSBundle {
  private val messages = mapOf(
    "parsing.error.parameter.expected" to "Parameter expected",
    "parsing.error.argument.expected" to "Argument expected",
    "parsing.error.identifier" to "identifier",
    "parsing.error.interpolation.prefix" to "'@{'",
    "parsing.error.unclosed.interpolation" to "Unclosed interpolation",
    "parsing.error.invalid.string.escape" to "String or JavaScript code expected after '~'",
    "parsing.error.variable" to "variable",
    "parsing.error.mixin.name" to "mixin name",
    "unexpected.arguments.in.mixin.declaration" to "Unexpected arguments in mixin declaration",
    "parsing.error.guard.expected" to "Guard expected",
    "parsing.error.condition.expected" to "Condition expected",
    "parsing.error.colon.or.underscore.expected" to "':' or '_' expected",
  )

  @JvmStatic
  fun message(key: String, vararg params: Any?): String =
    params.foldIndexed(messages[key] ?: key) { i, text, param -> text.replace("{$i}", param.toString()) }
}
