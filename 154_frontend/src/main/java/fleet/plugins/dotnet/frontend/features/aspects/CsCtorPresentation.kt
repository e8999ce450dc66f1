/*
 * Presents a C# constructor as its name followed by the text of the sibling after it, with the
 * method icon and no child entries.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import elnovia.model.ThemeKey

internal object CsCtorPresentation: PresentableNodeAspect {
  override fun id(node: SyntaxNode): SyntaxNode? =
    node.firstIdRoleNode()

  override fun icon(node: SyntaxNode): ThemeKey<String> =
    IconKeys.Nodes.method

  override fun presentation(node: SyntaxNode): String {
    val idNode = id(node) ?:return "???"
    // Line feeds in that sibling are dropped, e.g. "Foo(int a,\n int b)" becomes "Foo(int a, int
    // b)".
    return "${withArgumentListText(idNode)}".beautify()
  }

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = false
}
