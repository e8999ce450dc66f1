/*
 * Gives the children of Java try statements their indent and shows an indent guide for them.
 */
package fleet.language.java

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

internal object JavaTryStatementIndentAspect : NodeIndentAspect {

  override val showGuide: Boolean get() = true

  override fun indentForChild(
    parent: SyntaxNode,
    child: SyntaxNode?,
    lineStart: Long,
    text: Text,
    path: FileAddress?,
    editorConfig: EditorConfigs,
  ): Indent {
    // The child and lineStart are unused, so every child of one try statement gets the same
    // indent, even when the child is null.
    return Indent.createIndent(
      editorConfig, path,
      parent, text
    )
  }

}
