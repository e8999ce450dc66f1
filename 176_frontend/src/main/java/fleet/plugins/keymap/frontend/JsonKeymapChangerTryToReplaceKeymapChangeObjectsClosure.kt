package fleet.plugins.keymap.frontend

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Keeps only object nodes among the array's children, the candidates for an in-place replace.
 */
internal object JsonKeymapChangerTryToReplaceKeymapChangeObjectsClosure: (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean { return (it.type == JsonElementTypes.OBJECT) }
}
