/*
 * Treats a string node's value as its text minus the first and last character.
 */
package fleet.frontend.lang

import andel.text.TextRange

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object BaseStringValueNodeAspect : ValueNodeAspect() {
  override fun valueTextRange(node: SyntaxNode): TextRange {
    return TextRange(node.startOffset + 1, node.endOffset - 1)
  }
}
