/*
 * Builds the display text of a C# operator declaration around its operator keyword token. The
 * symbol after the keyword is first rebuilt from split tokens. The sibling before the keyword then
 * picks the shape: a type usage role, a declaration id role (whose own preceding sibling is
 * checked next) or an explicit or implicit keyword. Anything that matches none of these falls back
 * to the keyword and symbol alone.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.PresentableNodeAspect
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.isCsList
import fleet.plugins.dotnet.frontend.features.psi.nextNonWhiteSpaceSibling
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceSibling
import org.jetbrains.annotations.Nls

object CsOperatorPresentation : PresentableNodeAspect {

  override fun id(node: SyntaxNode) =
    node.findFirstChild(CSharpTokenType.OPERATOR_KEYWORD)

  override fun icon(node: SyntaxNode) =
    IconKeys.Nodes.function

  override fun presentation(node: SyntaxNode): @Nls String {
    val operator = id(node) ?: return "???"
    val prev = prevNonWhiteSpaceSibling(operator)
    val next = nextNonWhiteSpaceSibling(operator)
    // With no token after the keyword, the symbol shows as "[???]".
    val next2nws = nextNonWhiteSpaceSibling(operator)?.text ?: "[???]"

    // operators like ">>>" at this stage most likey represented as separate ">" tokens, because of C# language ambiguity
    var next2: SyntaxNode? = null
    // This tracks the last token of the operator symbol, so that the parameter list is searched
    // after it. For "operator >>(A a, int s)", it ends on the second ">" and the list found is "(A
    // a, int s)".
    var next2nxt2: SyntaxNode? = next
    var correctOper: CharSequence = next2nws

    // Raw siblings are checked here, so tokens are joined only when no whitespace separates them.
    if (next?.nextSibling() != null) {
      next2 = next.nextSibling()
      next2?.let { next2 ->
        if (next?.type == CSharpTokenType.GT && next2.type == CSharpTokenType.GT) {
          val next3 = next2.nextSibling()
          if (next3?.type == CSharpTokenType.GT) {
            next2nxt2 = next3
            correctOper = ">>>"
          }
          else {
            next2nxt2 = next2
            correctOper = ">>"
          }
        }
        else if (next?.type == CSharpTokenType.QUEST && next2.type == CSharpTokenType.EQ) {
          next2nxt2 = next2
          correctOper = "?="
        }
      }
    }

    if (prev != null) {
      // handling methods
      if (prev.type == CsNode.TYPE_USAGE_ROLE) {
        // next2nxt2 is assigned inside the let lambda, so Kotlin can't smart-cast it and needs !!.
        // If isCsList rejects the following node, control falls through to the bare fallback.
        val next3 = if (next2nxt2 != null) nextNonWhiteSpaceSibling(next2nxt2!!) else null
        if (next3 != null && next3.isCsList()) {
          return "${prev.text} ${operator.text} $correctOper${next3.text}".beautify()
        }
      }
      else if (prev.type == CsNode.DECLARATION_ID_ROLE) {
        val prev2 = prevNonWhiteSpaceSibling(prev)
        if (prev2 != null && prev2.type == CsNode.TYPE_USAGE_ROLE) {
          val next3 = if (next2nxt2 != null) nextNonWhiteSpaceSibling(next2nxt2!!) else null
          if (next3 != null && next3.isCsList()) {
            // The declaration id text is placed directly before the keyword, with no space between
            // them.
            return "${prev2.text} ${prev.text}${operator.text} $correctOper${next3.text}".beautify()
          }
        }
        else if (prev2 != null && (prev2.type == CSharpTokenType.EXPLICIT_KEYWORD
                                   || prev2.type == CSharpTokenType.IMPLICIT_KEYWORD)) {
          // For conversion operators, next is the target type, so the list is searched after next
          // and correctOper holds the type text: "explicit operator int(A a)" keeps that shape.
          val next3 = if (next != null) nextNonWhiteSpaceSibling(next) else null
          return "${prev2.text} ${prev.text}${operator.text} $correctOper${next3?.text}".beautify()
        }
      }
      else if (prev.type == CSharpTokenType.EXPLICIT_KEYWORD || prev.type == CSharpTokenType.IMPLICIT_KEYWORD) {
        val next3 = if (next != null) nextNonWhiteSpaceSibling(next) else null
        return "${prev.text} ${operator.text} $correctOper${next3?.text}".beautify()
      }
    }

    // Reached when prev is null or no branch above returned, e.g. "operator +" when the list check
    // fails.
    return "${operator.text} $correctOper".beautify()
  }

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean =
    false
}
