/*
 * Gives a label and field icon for an assignment whose target is a definition expression qualified
 * by `this`; any other assignment returns null and gets no presentation.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

internal object JSAssignmentExpressionPresentation: JSSymbolPresentation() {

  override fun presentation(node: SyntaxNode): String? {
    val definitionExpr = node.findChild(elementTypes = DEFINITION_EXPR_SET) ?: return null
    val ref = definitionExpr.findChild(elementTypes = DEFINITION_NAME_SET) ?: return null
    val qualifier = getQualifier(ref) ?: return null
    if (qualifier.type == JSElementTypes.THIS_EXPRESSION) {
      // Uses the written member name and falls back to the fixed label "assignment" when no name
      // node is found.
      return getNameNode(definitionExpr)?.text?.toString() ?: elementName(node)
    }
    return null
  }

  override fun elementName(node: SyntaxNode): String {
    return "assignment"
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return IconKeys.Nodes.field
  }

}
