/*
 * Sets how a Python class node is shown: the fixed name "class", the class icon, permission to
 * hold child entries, and a label that adds the list of base classes.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.python.PyElementTypes
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

internal object PythonClassPresentation : PythonNodePresentation() {
  override fun nodeName(node: SyntaxNode): String = "class"

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.`class`

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true

  /**
   * The argument list text, such as "(Base)", is added only when the list holds a reference
   * expression. A class with no list, or a list without one, adds nothing.
   */
  override fun presentation(node: SyntaxNode): String {
    val argumentList = node.children().firstOrNull { it.type == PyElementTypes.ARGUMENT_LIST }
    val ancestorsTextPresentation = argumentList?.let {
      if (it.children().any { child -> child.type == PyElementTypes.REFERENCE_EXPRESSION }) it.text else ""
    } ?: ""

    return super.presentation(node) + ancestorsTextPresentation
  }
}
