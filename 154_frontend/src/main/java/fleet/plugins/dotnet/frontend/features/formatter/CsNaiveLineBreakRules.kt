/*
 * Declares a naive C# line-break rule set in which each predicate looks at a left node L and a
 * right node R. The brace, block-list and statement rules use the insert break type, while the
 * comma rule uses remove.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import boringFormatter.breaker.LineBreakRulesSet
import boringFormatter.breaker.LineBreakType
import boringFormatter.breaker.containsNewLine
import boringFormatter.breaker.lineBreakRules
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsStatementNode

val csNaiveLineBreakRules: LineBreakRulesSet = lineBreakRules {
  rule("cs:before-l-brace", breakType = LineBreakType.insert) {
    // Fires only when the block list on the right already contains a newline.
    on { L: SyntaxNode, R: SyntaxNode -> R.type == CsNode.BLOCK_LIST && R.containsNewLine() }
  }

  rule("cs:after-l-brace", breakType = LineBreakType.insert) {
    // If the LBRACE has no parent, the elvis turns the null into false.
    on { L: SyntaxNode, R: SyntaxNode ->
      L.type == CSharpTokenType.LBRACE && L.parent()?.containsNewLine() ?: false
    }
  }

  rule("cs:before-r-brace", breakType = LineBreakType.insert) {
    on { L: SyntaxNode, R: SyntaxNode ->
      R.type == CSharpTokenType.RBRACE && R.parent()?.containsNewLine() ?: false
    }
  }

  rule("cs:statements", breakType = LineBreakType.insert) {
    on { L: SyntaxNode, R: SyntaxNode ->
      L.type is CsStatementNode && R.type is CsStatementNode
    }
  }

  rule("cs:remove-comma", breakType = LineBreakType.remove) {
    on { L: SyntaxNode, R: SyntaxNode -> R.type == CSharpTokenType.COMMA }
  }
}
