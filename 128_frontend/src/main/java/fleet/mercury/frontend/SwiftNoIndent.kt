package fleet.mercury.frontend

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

/** Lines inside a multiline string literal belong to its value, so they get no indent. */
class SwiftNoIndent : NodeIndentAspect {
  override val showGuide: Boolean = false

  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent =
    Indent("")
}
