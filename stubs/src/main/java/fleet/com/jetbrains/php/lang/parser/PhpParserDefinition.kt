// Stands in for the PhpParserDefinition of the maker's language support; no part holds its lexer or parser, so a plain
// lexer and the declarations and blocks of [PhpParser].
package fleet.com.jetbrains.php.lang.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.php.lang.PhpLanguage
import fleet.com.jetbrains.php.lang.lexer.PhpTokenTypes

open class PhpParserDefinition : PlainParserDefinition(PhpLanguage) {
  /** Keywords, `$` variables, names, comments, strings and punctuation, as [PhpTokenTypes]. */
  override fun createLexer(project: Any?): Lexer = with(PhpTokenTypes) {
    RuleLexer(
      other = textType,
      identifier = IDENTIFIER,
      keywords = tsKEYWORDS.types.associateBy { it.toString().removePrefix("kw").lowercase() },
      number = INTEGER_LITERAL,
      lineComments = mapOf("//" to LINE_COMMENT, "#" to LINE_COMMENT),
      spans = listOf(Span("/*", "*/", C_STYLE_COMMENT, true), Span("\"", "\"", STRING_LITERAL, true, '\\'),
                     Span("'", "'", STRING_LITERAL_SINGLE_QUOTE, true, '\\'), Span("`", "`", EXEC_COMMAND, true, '\\')),
      punctuation = mapOf("(" to chLPAREN, ")" to chRPAREN, "{" to chLBRACE, "}" to chRBRACE, "[" to chLBRACKET,
                          "]" to chRBRACKET, "#[" to ATTRIBUTE_START, ";" to opSEMICOLON, "," to opCOMMA, ":" to opCOLON),
      word = { text, start, _ -> if (text[start] == '$') VARIABLE else null },
    )
  }

  override val commentTokens: TokenSet = TokenSet.create(PhpTokenTypes.LINE_COMMENT, PhpTokenTypes.C_STYLE_COMMENT)

  override fun createParser(project: Any?): PsiParser = PhpParser()
}
