/*
 * Indents lines inside a Kotlin when entry from the entry node itself plus the indent size
 * configured for the file's path; child and lineStart are ignored, so every child of an entry gets
 * the same indent.
 */
package fleet.language.kotlin

import andel.text.Text

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

internal class KotlinWhenEntry : NodeIndentAspect {
  override val showGuide: Boolean = false

  override fun indentForChild(
    parent: SyntaxNode,
    child: SyntaxNode?,
    lineStart: Long,
    text: Text,
    path: FileAddress?,
    editorConfig: EditorConfigs,
  ): Indent =
    Indent.createIndent(
      editorConfig = editorConfig,
      path = path,
      node = parent,
      text = text,
      indentCount = editorConfig.indentSize(path),
    )
}
