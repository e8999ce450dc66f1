// Stands in for the Python string literal lexer of the maker's Python support.
package fleet.com.jetbrains.python.lexer

import fleet.com.intellij.lexer.StringLiteralLexer
import fleet.com.intellij.psi.tree.IElementType

/** Escapes of a Python string literal of [originalType]. */
class PyStringLiteralLexer(originalType: IElementType) : StringLiteralLexer('"', originalType) {
  override fun isValidSimpleEscape(c: Char): Boolean = c in "\\'\"abfnrtvN\n"
}
