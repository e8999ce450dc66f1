/*
 * Handles indentation inside a Kotlin parenthesized, comma-separated list. When a new line is
 * being indented, it checks where the list's first real element sits. If that element starts
 * before the line, the inherited list indentation is used. Otherwise the line is indented one step
 * from the start of the parent's line.
 */
package fleet.language.kotlin

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.ListBlock
import fleet.language.kotlin.navigator.getTypeAsIElementType
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/**
 * Passes LPAR and RPAR as delimiters and COMMA as separator to ListBlock. It also passes a
 * predicate that rejects whitespace and comment nodes. isContinuationIndent defaults to false, so
 * the regular indent size applies unless the caller supplies another rule.
 */
internal class KotlinParensList(
  elementType: IElementType,
  isAlignParensListEnd: (EditorConfigs, FileAddress?) -> Boolean,
  private val isContinuationIndent: (EditorConfigs, FileAddress?) -> Boolean = { _, _ -> false }
) : ListBlock(elementType.toString(), KtTokens.LPAR, KtTokens.RPAR, false, KtTokens.COMMA, isAlignParensListEnd, { KtTokens.WHITE_SPACE_OR_COMMENT_BIT_SET.contains(it.getTypeAsIElementType()).not() }) {
  override fun indentForChild(
    parent: SyntaxNode,
    child: SyntaxNode?,
    lineStart: Long,
    text: Text,
    path: FileAddress?,
    editorConfig: EditorConfigs,
  ): Indent {
    // Null when the list has no element accepted by isProperChild. For example, with lineStart 20,
    // an element at offset 15 takes the super path, while one at offset 25 takes the relative
    // path.
    val firstNode = parent.children().firstOrNull { it.type != lBrace && isProperChild.invoke(it) }
    // When the first list element starts before this line, indent as a regular list element;
    // otherwise indent relative to the parent's line start
    return if (firstNode != null && firstNode.startOffset < lineStart) {
      super.indentForChild(parent, child, lineStart, text, path, editorConfig)
    }
    else {
      // Measured from the start of the parent's line, widened by the continuation or regular
      // indent size configured for this path.
      Indent.createIndentRelativeLineStart(
        editorConfig,
        path,
        parent,
        text,
        if (isContinuationIndent.invoke(editorConfig, path)) {
          editorConfig.continuationIndentSize(path)
        }
        else {
          editorConfig.indentSize(path)
        })
    }
  }
}
