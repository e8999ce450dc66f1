/*
 * Step function that returns a syntax node's previous sibling, for walking leftward.
 */
package fleet.plugins.keymap.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JsonKeymapChangerSequenceToCommaBeforeLeftSiblingsClosure: (SyntaxNode) -> SyntaxNode? {
  override fun invoke(it: SyntaxNode): SyntaxNode? { return it.prevSibling() }
}
