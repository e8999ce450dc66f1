/*
 * Shows a C# indexer declaration as the text of its id token, with the preceding non-whitespace
 * sibling placed before it and the following one appended directly, using the variable icon.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.nextNonWhiteSpaceSibling
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceSibling
import org.jetbrains.annotations.Nls

object CsIndexerPresentation : PresentableNodeAspect {

  override fun id(node: SyntaxNode) =
    firstIdRoleNode(node)

  override fun icon(node: SyntaxNode) =
    IconKeys.Nodes.variable

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean =
    false

  override fun presentation(node: SyntaxNode): @Nls String {
    val thisToken = id(node) ?: return "???"
    val prev = prevNonWhiteSpaceSibling(thisToken)?.text ?: "???"
    val this_ = thisToken.text
    val next = nextNonWhiteSpaceSibling(thisToken)?.text ?: "[???]"
    // No space goes between the id and the next sibling: "int", "this" and "[int i]" give "int
    // this[int i]" before beautify, and missing siblings become "???" and "[???]".
    return "$prev $this_$next".beautify()
  }
}
