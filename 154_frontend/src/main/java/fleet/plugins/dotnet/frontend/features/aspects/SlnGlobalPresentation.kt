/*
 * Gives the solution file's Global section a structure-view entry. The entry has the fixed label
 * "Global" and the header icon, is anchored at the node's first leaf, and may contain presentable
 * children.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.firstLeaf
import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import elnovia.model.ThemeKey

internal object SlnGlobalPresentation : PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? {
    return node.firstLeaf()
  }

  override fun presentation(node: SyntaxNode): String = "Global"

  override fun icon(node: SyntaxNode): ThemeKey<String> = SolutionViewIcons.solutionViewHeader

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean {
    return true
  }
}
