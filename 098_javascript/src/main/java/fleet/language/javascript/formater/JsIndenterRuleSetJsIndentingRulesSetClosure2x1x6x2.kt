/*
 * Function object that maps a node to the result of lastRightSibling for RBRACKET, or to null when
 * that call returns null.
 */
package fleet.language.javascript.formater

import boringFormatter.lastRightSibling

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JsIndenterRuleSetJsIndentingRulesSetClosure2x1x6x2: (SyntaxNode) -> SyntaxNode? {
  override fun invoke(node: SyntaxNode): SyntaxNode? {
    return node.lastRightSibling(JSTokenTypes.RBRACKET)
  }
}
