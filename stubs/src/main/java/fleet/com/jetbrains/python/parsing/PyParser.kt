// Stands in for the PyParser of the maker's language support: only the statement structure that the Python part's
// Enter handler and indenter read (block statements with their statement lists, simple statements, bracket groups),
// no expressions.
package fleet.com.jetbrains.python.parsing

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.python.PyElementTypes
import fleet.com.jetbrains.python.PyTokenTypes

/**
 * Each logical line (up to its [PyTokenTypes.STATEMENT_BREAK]) is a statement. A line that starts with a block keyword
 * (`def`, `class`, `if`, `for`, …, or `match`/`case`) and ends with a colon is that block: its line break, then a
 * [PyElementTypes.STATEMENT_LIST] of the lines indented past its own, or, with none, the error "Indent expected" right
 * after the colon (and the line break). The [PyTokenTypes.LINE_BREAK] after the line break that ends a statement list
 * is a [PyTokenTypes.DEDENT]. A `def` or `class` line without its colon is that declaration with the error "':'
 * expected" at its end; `return`, `pass`, `raise` and imports get their statement types; brackets make groups.
 */
class PyParser : PsiParser, LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val file = builder.mark()
    while (!builder.eof()) lineEnd(builder, statement(builder))
    file.done(root)
  }

  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    parseLight(root, builder)
    throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }

  /** A statement up to its line's break (not taken); true when it is a block whose statement list ends there. */
  private fun statement(b: PsiBuilder): Boolean {
    val first = b.tokenType
    if (first == PyTokenTypes.STATEMENT_BREAK) return false
    // a comment line belongs to no statement
    if (first == PyTokenTypes.END_OF_LINE_COMMENT || first == PyTokenTypes.LINE_BREAK) {
      b.advanceLexer()
      return false
    }
    val column = column(b, b.currentOffset)
    val keyword = if (first == PyTokenTypes.ASYNC_KEYWORD) b.lookAhead(1) else first
    val word = b.tokenText
    val statement = b.mark()
    val last = tokens(b) { it == PyTokenTypes.STATEMENT_BREAK }
    val block = if (last != PyTokenTypes.COLON) null else BLOCKS[keyword] ?: when {
      keyword != PyTokenTypes.IDENTIFIER -> null
      word == "match" -> PyElementTypes.MATCH_STATEMENT
      word == "case" -> PyElementTypes.CASE_CLAUSE
      else -> null
    }
    if (block == null) {
      // a def or class line without its colon yet is that declaration, missing the colon
      val declaration = BLOCKS[keyword].takeIf { keyword == PyTokenTypes.DEF_KEYWORD || keyword == PyTokenTypes.CLASS_KEYWORD }
      if (declaration != null) b.error("':' expected")
      statement.done(declaration ?: STATEMENTS[keyword] ?: PyElementTypes.EXPRESSION_STATEMENT)
      return false
    }
    if (nextColumn(b) <= column) {
      b.error("Indent expected")
      b.advanceLexer()
      statement.done(block)
      return false
    }
    lineEnd(b, false)
    val body = b.mark()
    while (true) {
      val dedent = statement(b)
      if (b.eof() || nextColumn(b) <= column) break
      lineEnd(b, dedent)
    }
    body.done(PyElementTypes.STATEMENT_LIST)
    statement.done(block)
    return true
  }

  /** Passes a line's break and the blank lines and indent after it, these as a dedent when a statement list ended. */
  private fun lineEnd(b: PsiBuilder, dedent: Boolean) {
    if (b.tokenType == PyTokenTypes.STATEMENT_BREAK) b.advanceLexer()
    if (b.tokenType == PyTokenTypes.LINE_BREAK) {
      if (dedent) b.remapCurrentToken(PyTokenTypes.DEDENT)
      b.advanceLexer()
    }
  }

  /** The column of the first non-blank char from the current token on, or -1 where none is. */
  private fun nextColumn(b: PsiBuilder): Int {
    val text = b.originalText
    var at = b.currentOffset
    while (at < text.length && text[at].isWhitespace()) at++
    return if (at < text.length) column(b, at) else -1
  }

  /** Passes the tokens up to one that [stops] (not taken), each bracket group as a node; gives the last one's type. */
  private fun tokens(b: PsiBuilder, stops: (IElementType) -> Boolean): IElementType? {
    var prev: IElementType? = null
    var prevPrev: IElementType? = null
    while (!b.eof() && !stops(b.tokenType!!)) {
      val type = b.tokenType!!
      val taken = if (type in CLOSING) group(b, groupType(type, prev, prevPrev)) else type.also { b.advanceLexer() }
      if (type != PyTokenTypes.END_OF_LINE_COMMENT && type != PyTokenTypes.LINE_BREAK && type != PyTokenTypes.STATEMENT_BREAK) {
        prevPrev = prev
        prev = taken
      }
    }
    return prev
  }

  /** A bracket group from its opening bracket to its closing one (or to the first other closing bracket). */
  private fun group(b: PsiBuilder, type: IElementType): IElementType {
    val close = CLOSING.getValue(b.tokenType!!)
    val group = b.mark()
    b.advanceLexer()
    tokens(b) { it in CLOSING.values }
    if (b.tokenType == close) b.advanceLexer()
    group.done(type)
    return close
  }

  private fun groupType(open: IElementType, prev: IElementType?, prevPrev: IElementType?): IElementType = when {
    open == PyTokenTypes.LBRACKET -> PyElementTypes.LIST_LITERAL_EXPRESSION
    open == PyTokenTypes.LBRACE -> PyElementTypes.DICT_LITERAL_EXPRESSION
    prev == PyTokenTypes.IDENTIFIER && prevPrev == PyTokenTypes.DEF_KEYWORD -> PyElementTypes.PARAMETER_LIST
    prev == PyTokenTypes.IDENTIFIER || prev == PyTokenTypes.RPAR || prev == PyTokenTypes.RBRACKET -> PyElementTypes.ARGUMENT_LIST
    else -> PyElementTypes.PARENTHESIZED_EXPRESSION
  }

  private fun column(b: PsiBuilder, at: Int): Int = at - (b.originalText.lastIndexOf('\n', at - 1) + 1)

  private companion object {
    val CLOSING = mapOf(PyTokenTypes.LPAR to PyTokenTypes.RPAR, PyTokenTypes.LBRACKET to PyTokenTypes.RBRACKET,
                        PyTokenTypes.LBRACE to PyTokenTypes.RBRACE)
    val BLOCKS = mapOf(PyTokenTypes.DEF_KEYWORD to PyElementTypes.FUNCTION_DECLARATION,
                       PyTokenTypes.CLASS_KEYWORD to PyElementTypes.CLASS_DECLARATION,
                       PyTokenTypes.IF_KEYWORD to PyElementTypes.IF_PART_IF, PyTokenTypes.ELIF_KEYWORD to PyElementTypes.IF_PART_ELIF,
                       PyTokenTypes.ELSE_KEYWORD to PyElementTypes.ELSE_PART, PyTokenTypes.WHILE_KEYWORD to PyElementTypes.WHILE_PART,
                       PyTokenTypes.FOR_KEYWORD to PyElementTypes.FOR_PART, PyTokenTypes.TRY_KEYWORD to PyElementTypes.TRY_PART,
                       PyTokenTypes.EXCEPT_KEYWORD to PyElementTypes.EXCEPT_PART,
                       PyTokenTypes.FINALLY_KEYWORD to PyElementTypes.FINALLY_PART,
                       PyTokenTypes.WITH_KEYWORD to PyElementTypes.WITH_STATEMENT)
    val STATEMENTS = mapOf(PyTokenTypes.RETURN_KEYWORD to PyElementTypes.RETURN_STATEMENT,
                           PyTokenTypes.PASS_KEYWORD to PyElementTypes.PASS_STATEMENT,
                           PyTokenTypes.RAISE_KEYWORD to PyElementTypes.RAISE_STATEMENT,
                           PyTokenTypes.IMPORT_KEYWORD to PyElementTypes.IMPORT_STATEMENT,
                           PyTokenTypes.FROM_KEYWORD to PyElementTypes.FROM_IMPORT_STATEMENT)
  }
}
