/*
 * Presents a Java field as "name: type" with the field icon; a missing type shows as empty and a
 * missing id shows as "null".
 */
package fleet.language.java

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys
import elnovia.model.ThemeKey

internal object JavaField: JavaDeclaration {
  override fun presentation(node: SyntaxNode): String {
    return "${id(node)?.text}: ${type(node)?.text ?: ""}"
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return IconKeys.Nodes.field
  }
}
