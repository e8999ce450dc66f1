package fleet.language.kotlin

import elnovia.model.ThemeKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

/** A property: its name, and its type when one is written. */
internal object PropertyDeclaration : KotlinDeclaration() {
  override fun presentation(node: SyntaxNode): String? {
    val name = node.id()?.text ?: return null
    val type = node.type()?.text
    return if (type == null) name.toString() else "$name: $type"
  }

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.property
}
