/*
 * Syntax-node helpers for symbol presentations: one decides whether an unnamed symbol is shown,
 * the other reads signature text.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * True only when the node has no name node and its initialized element is a definition expression
 * whose parent is an assignment with a non-null presentation.
 */
internal fun SyntaxNode.isInitializedElementShown(): Boolean {
  val nameNode = getNameNode(this)
  if (nameNode != null) {
    return false
  }
  val initializerExpression = getInitializedElement(this)
  if (initializerExpression == null || initializerExpression.type != JSElementTypes.DEFINITION_EXPRESSION) {
    return false
  }
  val parent = initializerExpression.parent()
  if (parent == null || parent.type != JSElementTypes.ASSIGNMENT_EXPRESSION) {
    return false
  }
  val presentation = JSAssignmentExpressionPresentation.presentation(parent)
  return presentation != null
}


internal fun SyntaxNode.getSignatureText(): CharSequence {
  // Falls back to "()" when no parameter-list child is found, so callers always get some text.
  return findChild(null, JSElementTypes.PARAMETER_LISTS)?.text ?: "()"
}
