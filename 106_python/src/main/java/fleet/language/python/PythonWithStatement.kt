package fleet.language.python

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

/** A `with` statement indents and folds its body after the colon like any other block header. */
internal object PythonWithStatement : NodeIndentAspect, PyFoldableNode {
  override val showGuide: Boolean get() = true

  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent =
    PythonScopeBlock.indentForChild(parent, child, lineStart, text, path, editorConfig)
}
