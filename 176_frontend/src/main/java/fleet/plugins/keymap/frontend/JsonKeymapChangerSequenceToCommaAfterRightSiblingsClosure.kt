/*
 * Step function that returns a syntax node's next sibling, for walking rightward.
 */
package fleet.plugins.keymap.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JsonKeymapChangerSequenceToCommaAfterRightSiblingsClosure: (SyntaxNode) -> SyntaxNode? {
  override fun invoke(it: SyntaxNode): SyntaxNode? { return it.nextSibling() }
}
