package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import elnovia.model.components.editor.TextAttributesKey

/**
 * Highlights nodes of requirements.txt files with the requirements node highlighter.
 */
internal object PythonPluginLoadClosure5 : (SyntaxNode) -> TextAttributesKey? {
  override fun invoke(node: SyntaxNode): TextAttributesKey? = pythonRequirementsNodeHighlighter(node)
}
