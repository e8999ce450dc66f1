package fleet.mercury.frontend

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.swift.SwiftParserTypes
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.lookupIdeaKey
import fleet.frontend.lang.Indent
import fleet.frontend.lang.ListBlock

private val SWIFT_WHITE_SPACE_OR_COMMENT: TokenSet =
  TokenSet.create(TokenType.WHITE_SPACE, SwiftParserTypes.EOL_COMMENT, SwiftParserTypes.BLOCK_COMMENT)

/** `ij_swift_align_multiline_parameters`: parameters of a multiline declaration line up; on unless set. */
internal fun isAlignMultilineParameters(editorConfigs: EditorConfigs, path: FileAddress?): Boolean =
  editorConfigs.lookupIdeaKey("swift_align_multiline_parameters", path)?.toBoolean() ?: true

/** `ij_swift_continuation_indent_in_parameter_lists`: parameters take the continuation indent; off unless set. */
internal fun isContinuationIndentInParameterLists(editorConfigs: EditorConfigs, path: FileAddress?): Boolean =
  editorConfigs.lookupIdeaKey("swift_continuation_indent_in_parameter_lists", path)?.toBoolean() ?: false

/**
 * A parenthesized Swift list: `(`, elements separated by commas, `)`; whitespace and comments are no elements.
 * Lines before the first element indent one step past the list's line, by the continuation indent when
 * [isContinuationIndent] says so.
 */
internal class SwiftParensList(
  elementType: IElementType,
  isAlignParensListEnd: (EditorConfigs, FileAddress?) -> Boolean,
  private val isContinuationIndent: (EditorConfigs, FileAddress?) -> Boolean = { _, _ -> false },
) : ListBlock(elementType.toString(), SwiftParserTypes.L_PAREN, SwiftParserTypes.R_PAREN, false, SwiftParserTypes.COMMA,
              isAlignParensListEnd, { !SWIFT_WHITE_SPACE_OR_COMMENT.contains(it.type as? IElementType) }) {
  override fun indentForChild(
    parent: SyntaxNode,
    child: SyntaxNode?,
    lineStart: Long,
    text: Text,
    path: FileAddress?,
    editorConfig: EditorConfigs,
  ): Indent {
    val firstNode = parent.children().firstOrNull { it.type != lBrace && isProperChild(it) }
    return if (firstNode != null && firstNode.startOffset < lineStart) {
      super.indentForChild(parent, child, lineStart, text, path, editorConfig)
    }
    else {
      val step = if (isContinuationIndent(editorConfig, path)) editorConfig.continuationIndentSize(path) else editorConfig.indentSize(path)
      Indent.createIndentRelativeLineStart(editorConfig, path, parent, text, step)
    }
  }
}
