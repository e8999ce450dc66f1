/*
 * Indents every child of a method node from the node's first child, adds no extra offset, and
 * turns the indent guide on.
 */
package fleet.language.php

import andel.text.Text

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

object PhpMethodIndentAspect : NodeIndentAspect {
  override fun indentForChild(
    parent: SyntaxNode,
    child: SyntaxNode?,
    lineStart: Long,
    text: Text,
    path: FileAddress?,
    editorConfig: EditorConfigs
  ): Indent {
    val firstChild = parent.firstChild()

    // Neither the child nor the line start is used, so every child gets the same indent.
    return Indent.createIndent(editorConfig, path, firstChild, text, 0)
  }

  override val showGuide: Boolean
    get() = true
}
