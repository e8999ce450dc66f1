package fleet.language.java

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.StringLiteralLexer
import fleet.com.intellij.psi.tree.IElementType

/**
 * Lexes a Java string literal into its parts (escapes included), keeping the literal's own token
 * type for the plain text; a new lexer is built per call.
 */
internal object JavaHighlightingColorsJavaHighlightingLexerExtenderClosure : (IElementType) -> Lexer {
  override fun invoke(tokenType: IElementType): Lexer {
    return StringLiteralLexer('"', tokenType)
  }
}
