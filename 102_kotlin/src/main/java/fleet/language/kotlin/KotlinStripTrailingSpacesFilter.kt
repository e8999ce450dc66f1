/*
 * Blocks trailing-space stripping on lines that begin inside a Kotlin string template, since there
 * such spaces are part of the string's value; the leaf at the line's start offset is found and its
 * ancestors are checked.
 */
package fleet.language.kotlin

import andel.text.Text
import andel.text.textLines

import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.indent.StripTrailingSpacesFilter
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KotlinStripTrailingSpacesFilter : StripTrailingSpacesFilter {
  override fun isStripSpacesAllowedForLine(
    text: Text,
    ast: AST<*>?,
    line: Long,
  ): Boolean {
    val lineStartOffset = text.view().textLines().lineStartOffset(line)
    // Without an AST or a leaf at that offset, stripping is allowed.
    return ast?.root()?.leafByOffset(lineStartOffset)?.ancestors()?.all { it?.type != KtNodeTypes.STRING_TEMPLATE } ?: true
  }
}
