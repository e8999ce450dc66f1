/*
 * Node predicate that accepts an LBRACKET only when it is its parent's first child, and rejects it
 * when there is no parent.
 */
package fleet.language.javascript.formater

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x6x1: (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    return if (node.type == JSTokenTypes.LBRACKET) node.parent()?.firstChild() == node else false
  }
}
