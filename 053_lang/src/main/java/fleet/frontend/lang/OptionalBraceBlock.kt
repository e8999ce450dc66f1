/*
 * Indents children of blocks whose braces may be absent. If the parent node opens with the left
 * brace, the base brace logic applies directly. If the grandparent opens with it, the base logic
 * runs one level up. Otherwise it falls back to a plain indent.
 */
package fleet.frontend.lang

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs

open class OptionalBraceBlock(name: String, lBrace: Any, rBrace: Any, showGuide: Boolean) : BaseBraceBlock(lBrace, rBrace, showGuide) {
  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    // The non-null assertion requires the parent to have at least one child, or this throws.
    if (parent.firstChild()!!.type == lBrace) {
      return super.indentForChild(parent, child, lineStart, text, path, editorConfig)
    }
    else {
      val openingBrace = parent.parent()?.firstChild()
      // Here the parent is treated as the child of its brace-opened grandparent, so nested content
      // lines up with that block.
      if (openingBrace?.type == lBrace) {
        return super.indentForChild(parent.parent()!!, parent, lineStart, text, path, editorConfig)
      }
      else {
        // With no brace at either level, the indent comes only from editor config and file path.
        return Indent.createIndent(editorConfig, path)
      }
    }
  }
}
