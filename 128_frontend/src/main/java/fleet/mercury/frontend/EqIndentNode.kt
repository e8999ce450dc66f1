package fleet.mercury.frontend

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect
import fleet.frontend.lang.indent.DefaultNodeIndent

/**
 * Indent of what follows an `=` (initializers, type assignments): a line that continues the node
 * after its first line gets a continuation indent from the line the node starts on.
 */
internal object EqIndentNode : NodeIndentAspect {
  override val showGuide: Boolean = false

  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent =
    if (parent.startOffset < lineStart) {
      Indent.createIndentRelativeLineStart(editorConfig, path, parent, text, continuationIndentSize(editorConfig, path))
    }
    else {
      DefaultNodeIndent.indentForChild(parent, child, lineStart, text, path, editorConfig)
    }
}
