/*
 * Delegates syntax-node highlighting to intellijElementHighlighter, passing its key, or null,
 * straight through.
 */
package fleet.language.java

import fleet.com.jetbrains.lang.syntax.SyntaxNode

import elnovia.model.components.editor.TextAttributesKey

internal object JavaPluginLoadClosure5 : (SyntaxNode) -> TextAttributesKey? {
  override fun invoke(node: SyntaxNode): TextAttributesKey? = intellijElementHighlighter(node)
}
