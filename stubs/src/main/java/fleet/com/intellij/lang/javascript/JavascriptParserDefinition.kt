// Stands in for the JavascriptParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.com.intellij.lang.javascript

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lang.javascript.parsing.JavaScriptParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span
import fleet.com.intellij.psi.tree.IElementType

/** The definition of plain JavaScript; its dialects give their own [language]. */
open class JavascriptParserDefinition(language: Language = JavascriptLanguage) : PlainParserDefinition(language) {
  /** Keywords, names, numbers, comments, strings, template strings and punctuation, as [JSTokenTypes]. */
  override fun createLexer(project: Any?): Lexer = with(JSTokenTypes) {
    RuleLexer(
      other = textType,
      identifier = IDENTIFIER,
      keywords = mapOf("while" to WHILE_KEYWORD, "finally" to FINALLY_KEYWORD, "else" to ELSE_KEYWORD, "try" to TRY_KEYWORD,
                       "catch" to CATCH_KEYWORD, "function" to FUNCTION_KEYWORD, "export" to EXPORT_KEYWORD,
                       "class" to CLASS_KEYWORD, "interface" to INTERFACE_KEYWORD, "namespace" to NAMESPACE_KEYWORD,
                       "module" to MODULE_KEYWORD, "enum" to ENUM_KEYWORD, "return" to RETURN_KEYWORD, "if" to IF_KEYWORD,
                       "for" to FOR_KEYWORD, "var" to VAR_KEYWORD, "let" to LET_KEYWORD, "const" to CONST_KEYWORD,
                       "new" to NEW_KEYWORD, "import" to IMPORT_KEYWORD, "default" to DEFAULT_KEYWORD) +
                 RESERVED_WORDS.types.associateBy { it.debugName.removeSuffix("_KEYWORD").lowercase() },
      number = NUMERIC_LITERAL,
      lineComments = mapOf("//" to END_OF_LINE_COMMENT),
      spans = listOf(Span("/**", "*/", DOC_COMMENT, true), Span("/*", "*/", C_STYLE_COMMENT, true),
                     Span("\"", "\"", STRING_LITERAL, escape = '\\'), Span("'", "'", STRING_LITERAL, escape = '\\'),
                     Span("`", "`", STRING_TEMPLATE_PART, true, '\\')),
      punctuation = mapOf("{" to LBRACE, "}" to RBRACE, "(" to LPAR, ")" to RPAR, "[" to LBRACKET, "]" to RBRACKET,
                          "." to DOT, "," to COMMA, ";" to SEMICOLON, ":" to COLON, "=" to EQ, "?" to QUEST,
                          ">>=" to GTGTEQ, ">>>=" to GTGTGTEQ, "<<=" to LTLTEQ, "+=" to PLUSEQ, "-=" to MINUSEQ,
                          "*=" to MULTEQ, "/=" to DIVEQ, "&=" to ANDEQ, "|=" to OREQ, "^=" to XOREQ, "%=" to PERCEQ,
                          ">>" to GTGT, "+" to PLUS, "-" to MINUS, "/" to DIV, "&" to AND, "|" to OR, "^" to XOR,
                          "%" to PERC, "==" to EQEQ, "<=" to LE, ">=" to GE, "!=" to NE, "&&" to ANDAND, "||" to OROR,
                          "++" to PLUSPLUS, "--" to MINUSMINUS, "<<" to LTLT, "*" to MULT, "=>" to EQGT, "!" to EXCL,
                          "**" to MULTMULT, "<" to LT, ">" to GT),
    )
  }

  /**
   * The declarations and blocks of [JavaScriptParser]: the JS indenter's block of a `{` runs to the last `}` among its
   * siblings, so each `{ … }` is a node of its own.
   */
  override fun createParser(project: Any?): PsiParser = object : PsiParser, LightPsiParser {
    override fun parseLight(root: IElementType, builder: PsiBuilder) = JavaScriptParser(builder).parseJS(root)

    override fun parse(root: IElementType, builder: PsiBuilder): ASTNode =
      throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }
}
