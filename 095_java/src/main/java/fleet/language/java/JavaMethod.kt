/*
 * Builds the outline label and icon for a Java method node. The label joins the name text, the raw
 * parameter-list text and, only when a type node is found, ": " plus that type's text.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

internal object JavaMethod : JavaDeclaration {

  private val SyntaxNode.params
    get() = findFirstChild(JavaElementType.BASIC_PARAMETER_LIST)

  override fun presentation(node: SyntaxNode): String {
    val id = id(node)?.text
    val params = node.params?.text
    val type = type(node)?.text
    val typeStr = type?.let { ": $it" } ?: ""
    // For example, id foo, params (int a) and type String give foo(int a): String. With no type
    // found, the label is just foo(int a).
    return "$id$params$typeStr"
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.method
}
