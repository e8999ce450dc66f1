/*
 * Describes how a Python function node appears: the label "function", an icon picked by nesting
 * and decorators, and the base presentation followed by a parenthesised list of parameter names.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

object PythonFunctionPresentation : PythonNodePresentation() {
  override fun nodeName(node: SyntaxNode) = "function"

  override fun icon(node: SyntaxNode): ThemeKey<String> = when {
    isFunction(node) -> IconKeys.Nodes.function
    isProperty(node) -> IconKeys.Nodes.property
    else -> IconKeys.Nodes.method
  }

  override fun canContainsPresentableChildren(node: SyntaxNode) = true

  override fun presentation(node: SyntaxNode): String {
    val parameterList = node.children().firstOrNull { it.type == PyElementTypes.PARAMETER_LIST }
    // A node with no parameter list still gets the "()" suffix.
    val parameterListPresentation = parameterList?.let { getParameterListPresentation(it) } ?: "()"
    return super.presentation(node) + parameterListPresentation
  }

  private fun isFunction(node: SyntaxNode) =
    isTopLevel(node) ||
    node.isInside(PyElementTypes.FUNCTION_DECLARATION)

  private fun isProperty(node: SyntaxNode) =
    node.decorators.any { it.text.toString() == "@property" }

  private fun getParameterListPresentation(parameterList: SyntaxNode): String {
    // Only identifiers directly under NAMED_PARAMETER nodes are kept, so named parameters self and
    // x give "(self, x)".
    val parameterListPresentation = parameterList.children()
      .filter { it.type == PyElementTypes.NAMED_PARAMETER }
      .flatMap { it.children() }
      .filter { it.type == PyTokenTypes.IDENTIFIER }
      .map { it.text }
      .joinToString(", ")
    return "($parameterListPresentation)"
  }
}
