// Stands in for the shell parser of the maker's shell support, which no part holds: the compound commands, their
// clauses and blocks that the shell part's indenter and typing assists read; simple commands stay as their tokens.
package fleet.com.intellij.sh

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.intellij.sh.lexer.ShTokenTypes

/**
 * Marks the file's commands: `if … then … elif … else … fi` as an [ShTypes.IF_COMMAND] whose condition is a
 * [ShTypes.COMPOUND_LIST] and whose `then` and `else` parts are an [ShTypes.THEN_CLAUSE] and an [ShTypes.ELSE_CLAUSE], each
 * the keyword and the compound list after it (from the line break after the keyword); `while`, `until`, `select` and
 * `for` loops with their [ShTypes.DO_BLOCK] (`do`, the commands, `done`); `name() { … }` and `function name { … }` as
 * an [ShTypes.FUNCTION_DEFINITION] holding the [ShTypes.BLOCK] (`{`, a compound list, `}`), which also stands alone;
 * `case word in … esac` as a [ShTypes.CASE_COMMAND] of [ShTypes.CASE_CLAUSE]s (a pattern, `)`, a compound list) and the
 * [ShTypes.CASE_END]s (`;;`) after them.
 * A keyword counts at the start of a command only; a construct left open ends where a keyword that closes one around
 * it stands.
 */
class ShPsiParser {
  fun parse(builder: PsiBuilder) {
    val marker = builder.mark()
    commands(builder, emptySet())
    marker.done(FILE)
  }

  /** The commands up to one of [stops] at the start of a command (or the end). */
  private fun commands(b: PsiBuilder, stops: Set<IElementType>) {
    while (!b.eof()) {
      val type = b.tokenType
      when {
        type in SEPARATORS || type == ShTokenTypes.COMMENT -> b.advanceLexer()
        type in stops -> return
        else -> command(b, stops)
      }
    }
  }

  private fun command(b: PsiBuilder, outer: Set<IElementType>) {
    when (b.tokenType) {
      ShTokenTypes.IF -> ifCommand(b, outer)
      ShTokenTypes.WHILE -> loop(b, outer, ShTypes.WHILE_COMMAND)
      ShTokenTypes.UNTIL -> loop(b, outer, ShTypes.UNTIL_COMMAND)
      ShTokenTypes.SELECT -> loop(b, outer, ShTypes.SELECT_COMMAND)
      ShTokenTypes.FOR -> loop(b, outer, ShTypes.FOR_COMMAND)
      ShTokenTypes.CASE -> caseCommand(b, outer)
      ShTokenTypes.LEFT_CURLY -> block(b, outer)
      else -> if (b.tokenType == ShTokenTypes.FUNCTION || b.lookAhead(1) == ShTypes.LEFT_PAREN && b.lookAhead(2) == ShTypes.RIGHT_PAREN) {
        function(b, outer)
      } else {
        do b.advanceLexer() while (!b.eof() && b.tokenType !in SEPARATORS && b.tokenType != ShTypes.CASE_END)
      }
    }
  }

  private fun ifCommand(b: PsiBuilder, outer: Set<IElementType>) {
    val marker = b.mark()
    b.advanceLexer()
    compoundList(b, IF_PARTS + outer)
    while (b.tokenType in IF_PARTS && b.tokenType != ShTokenTypes.FI) {
      when (b.tokenType) {
        ShTokenTypes.THEN -> clause(b, ShTypes.THEN_CLAUSE, IF_PARTS + outer)
        ShTokenTypes.ELSE -> clause(b, ShTypes.ELSE_CLAUSE, IF_PARTS + outer)
        else -> {
          b.advanceLexer()
          compoundList(b, IF_PARTS + outer)
        }
      }
    }
    if (b.tokenType == ShTokenTypes.FI) b.advanceLexer()
    marker.done(ShTypes.IF_COMMAND)
  }

  private fun loop(b: PsiBuilder, outer: Set<IElementType>, type: IElementType) {
    val marker = b.mark()
    b.advanceLexer()
    commands(b, setOf(ShTokenTypes.DO) + outer)
    if (b.tokenType == ShTokenTypes.DO) {
      val block = b.mark()
      b.advanceLexer()
      commands(b, setOf(ShTokenTypes.DONE) + outer)
      if (b.tokenType == ShTokenTypes.DONE) b.advanceLexer()
      block.done(ShTypes.DO_BLOCK)
    }
    marker.done(type)
  }

  /** `case word in`, its clauses each followed by a [ShTypes.CASE_END] or not, and `esac`. */
  private fun caseCommand(b: PsiBuilder, outer: Set<IElementType>) {
    val marker = b.mark()
    do b.advanceLexer() while (!b.eof() && b.tokenType != ShTokenTypes.IN && b.tokenType !in SEPARATORS)
    if (b.tokenType == ShTokenTypes.IN) b.advanceLexer()
    while (!b.eof() && b.tokenType != ShTokenTypes.ESAC && b.tokenType !in outer) {
      if (b.tokenType in SEPARATORS || b.tokenType == ShTokenTypes.COMMENT || b.tokenType == ShTypes.CASE_END) b.advanceLexer()
      else caseClause(b, outer)
    }
    if (b.tokenType == ShTokenTypes.ESAC) b.advanceLexer()
    marker.done(ShTypes.CASE_COMMAND)
  }

  /** A pattern up to its `)` and the commands after it as a [ShTypes.CASE_CLAUSE]; a pattern without `)` stays as its tokens. */
  private fun caseClause(b: PsiBuilder, outer: Set<IElementType>) {
    val marker = b.mark()
    while (!b.eof() && b.tokenType != ShTokenTypes.RIGHT_PAREN && b.tokenType != ShTypes.LINEFEED && b.tokenType != ShTokenTypes.ESAC && b.tokenType !in outer) {
      b.advanceLexer()
    }
    if (b.tokenType != ShTokenTypes.RIGHT_PAREN) return marker.drop()
    b.advanceLexer()
    compoundList(b, setOf(ShTypes.CASE_END, ShTokenTypes.ESAC) + outer)
    marker.done(ShTypes.CASE_CLAUSE)
  }

  private fun function(b: PsiBuilder, outer: Set<IElementType>) {
    val marker = b.mark()
    while (!b.eof() && b.tokenType != ShTokenTypes.LEFT_CURLY && b.tokenType !in SEPARATORS) b.advanceLexer()
    while (b.tokenType == ShTypes.LINEFEED) b.advanceLexer()
    if (b.tokenType == ShTokenTypes.LEFT_CURLY) block(b, outer)
    marker.done(ShTypes.FUNCTION_DEFINITION)
  }

  private fun block(b: PsiBuilder, outer: Set<IElementType>) {
    val marker = b.mark()
    b.advanceLexer()
    compoundList(b, setOf(ShTokenTypes.RIGHT_CURLY) + outer)
    if (b.tokenType == ShTokenTypes.RIGHT_CURLY) b.advanceLexer()
    marker.done(ShTypes.BLOCK)
  }

  /** The keyword here and the compound list after it, as a node of [type]. */
  private fun clause(b: PsiBuilder, type: IElementType, stops: Set<IElementType>) {
    val marker = b.mark()
    b.advanceLexer()
    compoundList(b, stops)
    marker.done(type)
  }

  /** The commands up to one of [stops] as a compound list, when there are any. */
  private fun compoundList(b: PsiBuilder, stops: Set<IElementType>) {
    val marker = b.mark()
    val start = b.rawTokenIndex()
    commands(b, stops)
    if (b.rawTokenIndex() == start) marker.drop() else marker.done(ShTypes.COMPOUND_LIST)
  }

  companion object {
    private val FILE = IFileElementType("SH_FILE", ShLanguage)
    private val SEPARATORS = setOf(ShTypes.LINEFEED, ShTypes.SEMI, ShTypes.PIPE, ShTypes.AND_AND, ShTypes.OR_OR, ShTypes.AMP)
    private val IF_PARTS = setOf(ShTokenTypes.THEN, ShTokenTypes.ELIF, ShTokenTypes.ELSE, ShTokenTypes.FI)
  }
}
