// Stands in for the JavaScript dialect options of the maker's JavaScript support.
package fleet.com.intellij.lang.javascript

/** Which syntax extensions a JavaScript lexer accepts. */
class DialectOptionHolder(val jsx: Boolean, val typeScript: Boolean) {
  companion object {
    @JvmField val JS_WITH_JSX: DialectOptionHolder = DialectOptionHolder(jsx = true, typeScript = false)
  }
}
