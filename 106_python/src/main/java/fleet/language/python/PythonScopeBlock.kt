package fleet.language.python

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

/**
 * A block with a header ending in a colon (if, for, def, class, ...): what follows the colon goes one
 * indent step past the header's line, the header itself stays on it. Folds from just after the colon.
 */
internal object PythonScopeBlock : NodeIndentAspect, PyFoldableNode {
  override val showGuide: Boolean get() = true

  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    val colon = parent.findFirstChild(PyTokenTypes.COLON)
    val inBody = colon != null && (child?.startOffset ?: lineStart) >= colon.endOffset
    return Indent.createIndentRelativeLineStart(editorConfig, path, parent, text, if (inBody) editorConfig.indentSize(path) else 0)
  }
}
