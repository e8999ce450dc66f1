// Stands in for the ShParserDefinition of the maker's language support; no part holds its lexer or parser (a RuleLexer stands in; ShPsiParser parses).
package fleet.com.intellij.sh.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span
import fleet.com.intellij.sh.ShLanguage
import fleet.com.intellij.sh.ShTypes
import fleet.com.intellij.sh.lexer.ShTokenTypes

open class ShParserDefinition : PlainParserDefinition(ShLanguage) {
  /** Keywords, words, numbers, `#` comments, strings, brackets and line breaks, as [ShTokenTypes] and [ShTypes]. */
  override fun createLexer(project: Any?): Lexer = RuleLexer(
    other = textType,
    keywords = with(ShTokenTypes) {
      mapOf("if" to IF, "then" to THEN, "elif" to ELIF, "else" to ELSE, "fi" to FI, "case" to CASE, "esac" to ESAC,
            "for" to FOR, "in" to IN, "while" to WHILE, "until" to UNTIL, "select" to SELECT, "do" to DO, "done" to DONE,
            "function" to FUNCTION)
    },
    number = ShTypes.NUMBER,
    lineComments = mapOf("#" to ShTokenTypes.COMMENT),
    spans = listOf(Span("\"", "\"", ShTypes.STRING, true, '\\'), Span("'", "'", ShTypes.STRING, true)),
    punctuation = with(ShTokenTypes) {
      mapOf("(" to LEFT_PAREN, ")" to RIGHT_PAREN, "[[" to LEFT_DOUBLE_BRACKET, "]]" to RIGHT_DOUBLE_BRACKET,
            "[" to LEFT_SQUARE, "]" to RIGHT_SQUARE, "{" to LEFT_CURLY, "}" to RIGHT_CURLY, "|" to ShTypes.PIPE,
            ";" to ShTypes.SEMI, ";;" to ShTypes.CASE_END, "&&" to ShTypes.AND_AND, "||" to ShTypes.OR_OR, "&" to ShTypes.AMP)
    },
    lineFeed = ShTypes.LINEFEED,
  )
}
