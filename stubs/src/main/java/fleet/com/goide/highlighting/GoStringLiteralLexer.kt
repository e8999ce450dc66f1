// Stands in for the Go string literal lexer of the maker's Go support.
package fleet.com.goide.highlighting

import fleet.com.goide.GoTypes
import fleet.com.intellij.lexer.StringLiteralLexer

/** Escapes of an interpreted Go string. */
class GoStringLiteralLexer : StringLiteralLexer('"', GoTypes.STRING) {
  override fun isValidSimpleEscape(c: Char): Boolean = c in "abfnrtv\\'\""
}
