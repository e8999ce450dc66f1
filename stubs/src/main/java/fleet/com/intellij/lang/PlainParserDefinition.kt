// Stands in for the parser definitions of languages whose lexer and parser no part holds.
package fleet.com.intellij.lang

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.PlainTextLexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.intellij.psi.tree.TokenSet

/**
 * A plain stand-in for a language's parser definition: the lexer splits text into blank runs and
 * word runs, and the parser makes one file node over them (with the blocks a definition names to it).
 */
open class PlainParserDefinition(val language: Language) : ParserDefinition {
  override val fileNodeType: IFileElementType = IFileElementType("${language.id} file", language, false)
  val textType: IElementType = IElementType("${language.id} text", language, false)

  override fun createLexer(project: Any?): Lexer = PlainTextLexer(textType)

  override fun createParser(project: Any?): PsiParser = PlainParser()

  override val whitespaceTokens: TokenSet = TokenSet.create(TokenType.WHITE_SPACE)
  override val commentTokens: TokenSet = TokenSet.EMPTY

  /**
   * Marks all the input as one node of the root type, and each [open] … [close] in it (when a [block] type is given;
   * an unclosed one runs to the end) as a node of [block]: the indenters of the languages read their blocks. With a
   * [statement] type, the text from a line's first token to the end of the line where its blocks close is a node of
   * that type, so that a block's parent starts where the statement that owns it does (as `if x {` of `if x {}`).
   */
  class PlainParser(val open: IElementType? = null, val close: IElementType? = null, val block: IElementType? = null,
                    val statement: IElementType? = null) : PsiParser, LightPsiParser {
    /** An open block and the statement begun on its current line, if any. */
    private class Level(val marker: PsiBuilder.Marker) {
      var statementMarker: PsiBuilder.Marker? = null
      var hasBlock = false

      /** Ends the current statement: a node if it holds a block, else no node. */
      fun endStatement(type: IElementType?) {
        statementMarker?.let { if (hasBlock) it.done(type!!) else it.drop() }
        statementMarker = null
        hasBlock = false
      }
    }

    override fun parseLight(root: IElementType, builder: PsiBuilder) {
      val levels = arrayListOf(Level(builder.mark()))
      while (!builder.eof()) {
        val type = builder.tokenType
        if (statement != null && (type == close || startsLine(builder))) levels.last().run {
          endStatement(statement)
          if (type != close) statementMarker = builder.mark()
        }
        if (block != null && type == open) {
          levels.last().hasBlock = true
          levels.add(Level(builder.mark()))
        }
        builder.advanceLexer()
        if (type == close && levels.size > 1) levels.removeLast().marker.done(block!!)
      }
      while (levels.size > 1) levels.removeLast().run { endStatement(statement); marker.done(block!!) }
      levels.single().run { endStatement(statement); marker.done(root) }
    }

    private fun startsLine(builder: PsiBuilder): Boolean {
      val text = builder.originalText
      var offset = builder.currentOffset
      while (offset > 0 && (text[offset - 1] == ' ' || text[offset - 1] == '\t')) offset--
      return offset == 0 || text[offset - 1] == '\n'
    }

    override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
      parseLight(root, builder)
      throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
    }
  }
}
