// Stands in for the Java parser definition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.java

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span
import fleet.com.intellij.pom.java.LanguageLevel
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaDocElementType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.IFileElementType

open class JavaParserDefinition : PlainParserDefinition(JavaLanguage) {
  override val fileNodeType: IFileElementType get() = JAVA_FILE

  companion object {
    @JvmField
    val JAVA_FILE: IFileElementType = IFileElementType("java.FILE", JavaLanguage)

    private val TEXT = IElementType("java text", JavaLanguage, false)

    @JvmStatic
    fun createLexer(level: LanguageLevel): Lexer = with(JavaTokenType) {
      RuleLexer(
        other = TEXT,
        identifier = IDENTIFIER,
        keywords = KEYWORDS,
        number = INTEGER_LITERAL,
        lineComments = mapOf("//" to END_OF_LINE_COMMENT),
        spans = listOf(Span("/**", "*/", JavaDocElementType.DOC_COMMENT, true, opensAt = { t, at -> !t.startsWith("/**/", at) }),
                       Span("/*", "*/", C_STYLE_COMMENT, true), Span("\"\"\"", "\"\"\"", TEXT_BLOCK_LITERAL, true, '\\'),
                       Span("\"", "\"", STRING_LITERAL, escape = '\\'), Span("'", "'", CHARACTER_LITERAL, escape = '\\')),
        punctuation = mapOf("{" to LBRACE, "}" to RBRACE, "(" to LPARENTH, ")" to RPARENTH, "[" to LBRACKET, "]" to RBRACKET,
                            "<" to LT, ">" to GT, "." to DOT, ";" to SEMICOLON, "," to COMMA, "@" to AT),
      )
    }
  }
}
