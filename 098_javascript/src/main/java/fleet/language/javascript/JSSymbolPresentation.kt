/*
 * Base presentation for JavaScript symbols. The node's id is its name node, and its label is the
 * name or initialized-name text, falling back to the subclass's elementName.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.PresentableNodeAspect

abstract class JSSymbolPresentation : PresentableNodeAspect {
  abstract fun elementName(node: SyntaxNode): String

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true

  override fun id(node: SyntaxNode): SyntaxNode? {
    return getNameNode(node)
  }

  override fun presentation(node: SyntaxNode): String? {
    return getNameOrInitializedNameNode(node)?.text?.toString() ?: elementName(node)
  }
}
