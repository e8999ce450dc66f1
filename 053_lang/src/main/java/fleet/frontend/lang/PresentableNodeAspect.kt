/*
 * A node aspect that lets a syntax node appear in presentation lists, with an id node, text, name
 * and icon.
 */
package fleet.frontend.lang

import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.ThemeKey

interface PresentableNodeAspect : NodeAspect {
  /**
   * The default name takes the id node's text, cut to its first 300 characters, and is null when
   * id is null.
   */
  fun id(node: SyntaxNode): SyntaxNode?

  fun presentation(node: SyntaxNode): String?

  fun name(node: SyntaxNode): String? = id(node)?.text?.take(300)?.toString()

  fun icon(node: SyntaxNode): ThemeKey<String>

  fun canContainsPresentableChildren(node: SyntaxNode): Boolean = false

  fun isFileStructureElement(node: SyntaxNode): Boolean = true

  companion object Id : NodeAspectId<PresentableNodeAspect>
}
