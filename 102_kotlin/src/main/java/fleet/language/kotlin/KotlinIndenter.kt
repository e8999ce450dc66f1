package fleet.language.kotlin

import andel.text.Text
import fleet.api.FileAddress
import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.IndentingMode
import fleet.lang.intellij.frontend.IntellijIndenter
import fleet.lang.intellij.frontend.toIndentOptions
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KotlinLanguage
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/**
 * Indents Kotlin lines by their braces, brackets and keywords, under the `kotlin` editor config options; a line
 * between the entries of an enum class gets the indent of the class body.
 */
internal class KotlinIndenter : IntellijIndenter() {
  override fun indent(offset: Long, editorState: SyntaxNode, document: Text, fileAddress: FileAddress?, settings: TypingSettings, mode: IndentingMode): Indent? =
    tryHandleAsInsideEnumClass(offset, editorState, document, fileAddress, settings.editorConfigs)
    ?: super.indent(offset, editorState, document, fileAddress, settings, mode)

  /**
   * enum class E {
   *   A,
   *   <caret>
   *   B
   * }
   * gets one indent more than the line of the class.
   */
  private fun tryHandleAsInsideEnumClass(offset: Long, root: SyntaxNode, text: Text, path: FileAddress?, editorConfig: EditorConfigs): Indent? {
    val leaf = root.leafByOffset(offset) ?: return null
    if (!KotlinIndenterTryHandleAsInsideEnumClassRightSiblingClosure(leaf)) return null
    val body = leaf.parent()?.takeIf { it.type == KtNodeTypes.CLASS_BODY } ?: return null
    val enumClass = body.parent()?.takeIf { isEnumClass(it) } ?: return null
    val leftSibling = leaf.siblings(forward = false).firstOrNull { !KotlinIndenterTryHandleAsInsideEnumClassRightSiblingClosure(it) }
    val rightSibling = leaf.siblings(forward = true).firstOrNull { !KotlinIndenterTryHandleAsInsideEnumClassRightSiblingClosure(it) }
    if (leftSibling?.type != KtNodeTypes.ENUM_ENTRY && rightSibling?.type != KtNodeTypes.ENUM_ENTRY) return null
    return Indent.createIndentRelativeLineStart(editorConfig, path, enumClass, text, editorConfig.indentSize(path))
  }

  private fun isEnumClass(node: SyntaxNode): Boolean =
    node.type == KtNodeTypes.CLASS &&
    node.findFirstChild(KtNodeTypes.MODIFIER_LIST)?.children()?.any { it.text.toString() == "enum" } == true

  override fun createIndenter(text: CharSequence, tokens: ITokenSequence, path: FileAddress?, editorConfig: EditorConfigs): JavaLikeLangLineIndentProvider =
    KotlinLineIndentProvider(text, tokens, toIndentOptions(editorConfig, path, "kotlin"))

  private class KotlinLineIndentProvider(text: CharSequence, tokens: ITokenSequence, indentOptions: IndentOptions) :
    JavaLikeLangLineIndentProvider(text, tokens, indentOptions) {
    override fun mapType(tokenType: IElementType): SemanticEditorPosition.SyntaxElement? = when (tokenType) {
      KtTokens.WHITE_SPACE -> JavaLikeElement.Whitespace
      KtTokens.EOL_COMMENT -> JavaLikeElement.LineComment
      KtTokens.BLOCK_COMMENT -> JavaLikeElement.BlockComment
      KtTokens.DOC_COMMENT -> JavaLikeElement.BlockComment
      KtTokens.LBRACE -> JavaLikeElement.BlockOpeningBrace
      KtTokens.RBRACE -> JavaLikeElement.BlockClosingBrace
      KtTokens.LPAR -> JavaLikeElement.LeftParenthesis
      KtTokens.RPAR -> JavaLikeElement.RightParenthesis
      KtTokens.LBRACKET -> JavaLikeElement.ArrayOpeningBracket
      KtTokens.RBRACKET -> JavaLikeElement.ArrayClosingBracket
      KtTokens.SEMICOLON -> JavaLikeElement.Semicolon
      KtTokens.COMMA -> JavaLikeElement.Comma
      KtTokens.COLON -> JavaLikeElement.Colon
      KtTokens.IF_KEYWORD -> JavaLikeElement.IfKeyword
      KtTokens.TRY_KEYWORD -> JavaLikeElement.TryKeyword
      KtTokens.DO_KEYWORD -> JavaLikeElement.DoKeyword
      KtTokens.FOR_KEYWORD -> JavaLikeElement.ForKeyword
      KtTokens.WHILE_KEYWORD -> JavaLikeElement.ForKeyword
      else -> null
    }

    override fun isSuitableForLanguage(language: Language): Boolean = language.isKindOf(KotlinLanguage)
  }
}
