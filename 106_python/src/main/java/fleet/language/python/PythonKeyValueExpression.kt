package fleet.language.python

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

/**
 * A `key: value` pair of a dict literal: the key stays on the pair's line, whatever continues it on
 * following lines takes the continuation indent from that line.
 */
internal object PythonKeyValueExpression : NodeIndentAspect {
  override val showGuide: Boolean get() = false

  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    val isKey = child != null && child.startOffset == parent.startOffset
    return Indent.createIndentRelativeLineStart(editorConfig, path, parent, text, if (isKey) 0 else continuationIndentSize(editorConfig, path))
  }
}
