// Stands in for the Java line indent provider of the maker's Java support.
package fleet.com.intellij.codeInsight.editorActions

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.SemanticEditorPosition
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.tree.IElementType

open class JavaLineIndentProvider(text: CharSequence, tokens: ITokenSequence, indentOptions: IndentOptions) :
  JavaLikeLangLineIndentProvider(text, tokens, indentOptions) {
  override fun mapType(tokenType: IElementType): SemanticEditorPosition.SyntaxElement? = when (tokenType) {
    TokenType.WHITE_SPACE, JavaTokenType.WHITE_SPACE -> JavaLikeElement.Whitespace
    JavaTokenType.END_OF_LINE_COMMENT -> JavaLikeElement.LineComment
    JavaTokenType.C_STYLE_COMMENT -> JavaLikeElement.BlockComment
    JavaTokenType.LBRACE -> JavaLikeElement.BlockOpeningBrace
    JavaTokenType.RBRACE -> JavaLikeElement.BlockClosingBrace
    JavaTokenType.LPARENTH -> JavaLikeElement.LeftParenthesis
    JavaTokenType.RPARENTH -> JavaLikeElement.RightParenthesis
    JavaTokenType.LBRACKET -> JavaLikeElement.ArrayOpeningBracket
    JavaTokenType.RBRACKET -> JavaLikeElement.ArrayClosingBracket
    JavaTokenType.SEMICOLON -> JavaLikeElement.Semicolon
    JavaTokenType.COMMA -> JavaLikeElement.Comma
    else -> null
  }

  override fun isSuitableForLanguage(language: Language): Boolean = language.isKindOf(JavaLanguage)
}
