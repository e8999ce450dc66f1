/*
 * Presents a Kotlin object declaration by the text of its id, or null when id finds none, shows
 * the object icon, and always allows presentable child nodes.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

import elnovia.model.ThemeKey

internal object ObjectDeclaration : KotlinDeclaration() {
  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean {
    return true
  }

  override fun presentation(node: SyntaxNode): String? {
    return id(node)?.text?.toString()
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> {
    return IconKeys.Nodes.`object`
  }
}
