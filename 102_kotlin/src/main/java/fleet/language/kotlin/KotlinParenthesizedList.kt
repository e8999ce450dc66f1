/*
 * Computes the indentation of children inside a list bounded by LPAR and RPAR. A closing
 * parenthesis takes the base brace-block indent. Any other child, including a null one, aligns
 * with the parent's first child when isAlignMultilineBinaryExpression holds. Otherwise it gets the
 * configured continuation indent, relative to the start of the parent's line.
 */
package fleet.language.kotlin

import andel.text.Text

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.lang.BaseBraceBlock
import fleet.frontend.lang.Indent
import fleet.org.jetbrains.kotlin.lexer.KtTokens

class KotlinParenthesizedList : BaseBraceBlock(KtTokens.LPAR, KtTokens.RPAR, false) {
  override fun indentForChild(
    parent: SyntaxNode,
    idx: SyntaxNode?,
    offset: Long,
    text: Text,
    fileId: FileAddress?,
    configs: EditorConfigs
  ): Indent {
    val previousIndent = if (idx?.type == KtTokens.RPAR) {
      super.indentForChild(parent, idx, offset, text, fileId, configs);
    } else {
      if (isAlignMultilineBinaryExpression(configs, fileId)) {
        Indent.createIndent(configs, fileId, parent.firstChild(), text);
      } else {
        Indent.createIndentRelativeLineStart(
          configs, fileId, parent, text, configs.continuationIndentSize(fileId)
        );
      }
    }
    return previousIndent;
  }
}
