// Stands in for the PHP string literal lexer of the maker's PHP support.
package fleet.com.jetbrains.php.lang.lexer

import fleet.com.intellij.lexer.StringLiteralLexer
import fleet.com.intellij.psi.tree.IElementType

/** Escapes of a PHP string of [originalType]; in single quotes only \' and \\ are escapes. */
class PhpStringLiteralLexer(originalType: IElementType, private val mode: Int) : StringLiteralLexer(if (mode == 1) '\'' else '"', originalType) {
  override fun isValidSimpleEscape(c: Char): Boolean = if (mode == 1) c == '\'' || c == '\\' else c in "nrtvef\\\$\""
}
