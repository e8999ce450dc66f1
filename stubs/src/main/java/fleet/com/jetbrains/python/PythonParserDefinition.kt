// Stands in for the PythonParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.jetbrains.python

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span

open class PythonParserDefinition : PlainParserDefinition(PythonLanguage) {
  /** Keywords, names, numbers, `#` comments, strings (with their prefix letters) and braces, as [PyTokenTypes]. */
  override fun createLexer(project: Any?): Lexer = with(PyTokenTypes) {
    RuleLexer(
      other = textType,
      identifier = IDENTIFIER,
      keywords = KEYWORDS,
      number = INTEGER_LITERAL,
      lineComments = mapOf("#" to END_OF_LINE_COMMENT),
      spans = listOf(Span("\"\"\"", "\"\"\"", TRIPLE_QUOTED_STRING, true, '\\', "rbuf"),
                     Span("'''", "'''", TRIPLE_QUOTED_STRING, true, '\\', "rbuf"),
                     Span("\"", "\"", SINGLE_QUOTED_STRING, escape = '\\', prefixes = "rbuf"),
                     Span("'", "'", SINGLE_QUOTED_STRING, escape = '\\', prefixes = "rbuf")),
      punctuation = mapOf("(" to LPAR, ")" to RPAR, "[" to LBRACKET, "]" to RBRACKET, "{" to LBRACE, "}" to RBRACE,
                          "," to COMMA, "." to DOT, ":" to COLON),
    )
  }

  private companion object {
    val KEYWORDS = with(PyTokenTypes) {
      mapOf("and" to AND_KEYWORD, "assert" to ASSERT_KEYWORD, "async" to ASYNC_KEYWORD, "as" to AS_KEYWORD,
            "await" to AWAIT_KEYWORD, "break" to BREAK_KEYWORD, "class" to CLASS_KEYWORD, "continue" to CONTINUE_KEYWORD,
            "def" to DEF_KEYWORD, "del" to DEL_KEYWORD, "elif" to ELIF_KEYWORD, "else" to ELSE_KEYWORD,
            "except" to EXCEPT_KEYWORD, "False" to FALSE_KEYWORD, "finally" to FINALLY_KEYWORD, "for" to FOR_KEYWORD,
            "from" to FROM_KEYWORD, "global" to GLOBAL_KEYWORD, "if" to IF_KEYWORD, "import" to IMPORT_KEYWORD,
            "in" to IN_KEYWORD, "is" to IS_KEYWORD, "lambda" to LAMBDA_KEYWORD, "None" to NONE_KEYWORD,
            "nonlocal" to NONLOCAL_KEYWORD, "not" to NOT_KEYWORD, "or" to OR_KEYWORD, "pass" to PASS_KEYWORD,
            "raise" to RAISE_KEYWORD, "return" to RETURN_KEYWORD, "True" to TRUE_KEYWORD, "try" to TRY_KEYWORD,
            "while" to WHILE_KEYWORD, "with" to WITH_KEYWORD, "yield" to YIELD_KEYWORD)
    }
  }
}
