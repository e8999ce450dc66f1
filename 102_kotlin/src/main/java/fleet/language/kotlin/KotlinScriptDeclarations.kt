package fleet.language.kotlin

import elnovia.model.ThemeKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.icons.IconKeys

/** A script node is not shown itself; the structure view only looks inside it for declarations. */
internal object Script : KotlinDeclaration() {
  override fun presentation(node: SyntaxNode): String? = null

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.FileTypes.kotlin

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true

  override fun isFileStructureElement(node: SyntaxNode): Boolean = false
}

/** The top-level statements of a script: like the script, only a container of declarations. */
internal object ScriptInitializer : KotlinDeclaration() {
  override fun presentation(node: SyntaxNode): String? = null

  override fun icon(node: SyntaxNode): ThemeKey<String> = IconKeys.FileTypes.kotlin

  override fun canContainsPresentableChildren(node: SyntaxNode): Boolean = true

  override fun isFileStructureElement(node: SyntaxNode): Boolean = false
}
