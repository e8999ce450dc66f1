/*
 * Indents the continuation lines of a binary expression. Once the first proper child starts before
 * the line being indented, the line either aligns with that child or takes the continuation indent
 * from the parent's line start. The configurable predicate makes that choice. The expression's
 * first line falls back to DefaultNodeIndent.
 */
package fleet.frontend.lang

import andel.text.Text

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.lang.indent.DefaultNodeIndent

open class BinaryExpression(
  name: String,
  val isProperChild: (SyntaxNode) -> Boolean,
  private val isAlignMultilineBinaryExpression: EditorConfigs.(FileAddress?) -> Boolean = { true },
) : NodeIndentAspect {

  override val showGuide: Boolean = false

  override fun indentForChild(parent: SyntaxNode, child: SyntaxNode?, lineStart: Long, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent {
    val firstChild = parent.children().firstOrNull(isProperChild)
    // A strict less-than means a first child starting exactly at lineStart counts as the first
    // line and is not indented as a continuation.
    return if (firstChild != null && firstChild.startOffset < lineStart) {
      if (editorConfig.isAlignMultilineBinaryExpression(path)) {
        // align binary expression
        Indent.createIndent(editorConfig, path, firstChild, text)
      }
      else {
        // indent binary expression
        Indent.createIndentRelativeLineStart(editorConfig, path, parent, text, continuationIndentSize(editorConfig, path))
      }
    }
    else {
      DefaultNodeIndent.indentForChild(parent, child, lineStart, text, path, editorConfig)
    }
  }
}
