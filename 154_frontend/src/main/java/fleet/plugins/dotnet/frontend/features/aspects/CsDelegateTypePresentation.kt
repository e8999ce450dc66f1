/*
 * Builds a C# delegate's display text from the inherited id node and its neighbouring
 * non-whitespace siblings.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.nextNonWhiteSpaceSibling
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsTypeUsageRoleNode
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceSibling
import org.jetbrains.annotations.Nls

object CsDelegateTypePresentation : CsTypePresentationBase(showGenericsInfoInPresentation = false) {
  override fun presentation(node: SyntaxNode): @Nls String {
    val id = id(node)
    if (id == null) {
      return "???"
    }
    val prev = prevNonWhiteSpaceSibling(id)
    val next = nextNonWhiteSpaceSibling(id)
    // The type and parameters are both optional: with a type-usage sibling "int" before id text
    // Foo and a PARENT_LIST "(int x)" after it, this gives "delegate int Foo(int x)".
    return "delegate " + (if (prev?.type is CsTypeUsageRoleNode) "${prev.text} " else "") +
      "${getIdNodeText(id)}" + (if (next?.type == CsNode.PARENT_LIST) next.text else "")
  }
}
