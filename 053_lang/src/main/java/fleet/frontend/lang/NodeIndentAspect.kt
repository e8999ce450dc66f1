/*
 * Declares the node aspect that computes a child's indent inside a parent node and whether an
 * indent guide is shown; Id is its aspect key.
 */
package fleet.frontend.lang

import andel.text.Text

import fleet.api.FileAddress
import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs

interface NodeIndentAspect : NodeAspect {
  fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent

  val showGuide: Boolean

  companion object Id : NodeAspectId<NodeIndentAspect>
}
