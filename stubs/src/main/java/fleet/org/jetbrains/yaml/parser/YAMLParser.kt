// Stands in for the YAMLParser of the maker's language support: only the block mappings that the YAML part's Enter
// handlers and indenter read, from the keys' indentation; the other tokens stay as they are.
package fleet.org.jetbrains.yaml.parser

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLTokenTypes

/**
 * Keys of one column, each with its value, make a [YAMLElementTypes.MAPPING] of [YAMLElementTypes.KEY_VALUE_PAIR]s; a
 * pair's value is the rest of its line (a [YAMLElementTypes.SCALAR_PLAIN_VALUE] or
 * [YAMLElementTypes.SCALAR_QUOTED_STRING]) or, with none, the mapping of the keys indented past it on the lines after.
 * The line breaks and indents between the pairs of a mapping stand in it, those at the end in the outermost one.
 */
class YAMLParser : PsiParser, LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val file = builder.mark()
    while (!builder.eof()) if (!mapping(builder, -1)) builder.advanceLexer()
    file.done(root)
  }

  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    parseLight(root, builder)
    throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }

  /** A mapping when a key stands here, past the column [parent]; false when none does. */
  private fun mapping(b: PsiBuilder, parent: Int): Boolean {
    val column = column(b, b.currentOffset)
    if (b.tokenType != YAMLTokenTypes.SCALAR_KEY || column <= parent) return false
    val mapping = b.mark()
    while (true) {
      keyValue(b, column)
      val next = nextKey(b)
      if (next != column && (next != -1 || parent >= 0)) break
      blanks(b)
      if (next == -1) break
    }
    mapping.done(YAMLElementTypes.MAPPING)
    return true
  }

  private fun keyValue(b: PsiBuilder, column: Int) {
    val pair = b.mark()
    b.advanceLexer()
    if (b.tokenType == YAMLTokenTypes.COLON) b.advanceLexer()
    if (!b.eof() && b.tokenType != YAMLTokenTypes.EOL && b.tokenType != YAMLTokenTypes.COMMENT) {
      val value = b.mark()
      val type = if (b.tokenType == YAMLTokenTypes.SCALAR_STRING) YAMLElementTypes.SCALAR_QUOTED_STRING else YAMLElementTypes.SCALAR_PLAIN_VALUE
      while (!b.eof() && b.tokenType != YAMLTokenTypes.EOL && b.tokenType != YAMLTokenTypes.COMMENT) b.advanceLexer()
      value.done(type)
    } else if (nextKey(b) > column) {
      blanks(b)
      mapping(b, column)
    }
    pair.done(YAMLElementTypes.KEY_VALUE_PAIR)
  }

  /** Passes the line breaks, indents and comments here; false when there were none. */
  private fun blanks(b: PsiBuilder): Boolean {
    var passed = false
    while (b.tokenType == YAMLTokenTypes.EOL || b.tokenType == YAMLTokenTypes.INDENT || b.tokenType == YAMLTokenTypes.COMMENT) {
      b.advanceLexer()
      passed = true
    }
    return passed
  }

  /**
   * The column of the key that the next line (past blank and comment lines) starts with: -1 at the end of the text,
   * -2 when that line starts with no key or this line goes on.
   */
  private fun nextKey(b: PsiBuilder): Int {
    var i = 0
    while (b.lookAhead(i) == YAMLTokenTypes.COMMENT || b.lookAhead(i) == YAMLTokenTypes.EOL || b.lookAhead(i) == YAMLTokenTypes.INDENT) i++
    if (i == 0 || b.lookAhead(i - 1) != YAMLTokenTypes.EOL && b.lookAhead(i - 1) != YAMLTokenTypes.INDENT) return -2
    val type = b.lookAhead(i) ?: return -1
    if (type != YAMLTokenTypes.SCALAR_KEY) return -2
    val text = b.originalText
    var at = b.currentOffset
    while (true) {
      while (at < text.length && text[at].isWhitespace()) at++
      if (at < text.length && text[at] == '#') while (at < text.length && text[at] != '\n') at++ else return column(b, at)
    }
  }

  private fun column(b: PsiBuilder, at: Int): Int = at - (b.originalText.lastIndexOf('\n', at - 1) + 1)
}
