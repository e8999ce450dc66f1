// Stands in for the JavaScript parsing context keys of the maker's JavaScript support.
package fleet.com.intellij.lang.javascript.parsing

object JSParsingContextUtil {
  /** The builder data key under which a factory of the parser to use is kept. */
  @JvmField
  val PARSER_FACTORY_KEY: Any = Any()
}
