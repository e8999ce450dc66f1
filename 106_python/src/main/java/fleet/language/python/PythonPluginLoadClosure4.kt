package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.components.editor.TextAttributesKey

/**
 * Highlights Python syntax nodes with the Python node highlighter.
 */
internal object PythonPluginLoadClosure4 : (SyntaxNode) -> TextAttributesKey? {
  override fun invoke(node: SyntaxNode): TextAttributesKey? = pythonNodeHighlighter(node)
}
