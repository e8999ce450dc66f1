package fleet.language.kotlin

import andel.text.Text

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.Indent
import fleet.frontend.lang.NodeIndentAspect

/**
 * Supertype list layout: no indent guide, continuation lines line up with the first supertype.
 */
internal class KotlinSuperTypeList : NodeIndentAspect {
  override val showGuide: Boolean = false
  override fun indentForChild(
    parent: SyntaxNode,
    child: SyntaxNode?,
    lineStart: Long,
    text: Text,
    path: FileAddress?,
    editorConfig: EditorConfigs,
  ): Indent {
    //NB: Use parent.firstChild to align children with the first child of the supertype list
    return Indent.createIndent(editorConfig, path, parent.firstChild(), text)
  }
}
