package fleet.language.kotlin

import elnovia.model.ThemeKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

/** A type alias, shown by its name. */
internal object TypeAliasDeclaration : KotlinDeclaration() {
  override fun presentation(node: SyntaxNode): String? = node.id()?.text?.toString()

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.Nodes.type
}
