// Stands in for the YAMLParser of the maker's language support: only the block mappings and sequences that the YAML
// part's Enter handlers and indenter read, from the keys' and dashes' indentation; the other tokens stay as they are.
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
 * Dashes of one column, each with its item, make a [YAMLElementTypes.SEQUENCE] of [YAMLElementTypes.SEQUENCE_ITEM]s
 * (an item holds the rest of its line, a mapping or sequence starting there, or nothing); a key's value on the lines
 * after it may also be such a sequence, at the key's column or past it.
 * The line breaks and indents between the pairs of a mapping (the items of a sequence) stand in it, those at the end in
 * the outermost one.
 */
class YAMLParser : PsiParser, LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val file = builder.mark()
    while (!builder.eof()) if (!mapping(builder, -1) && !sequence(builder, -1)) builder.advanceLexer()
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
    if (!value(b)) {
      if (nextKey(b) > column) {
        blanks(b)
        mapping(b, column)
      } else if (nextKey(b, YAMLTokenTypes.SEQUENCE_MARKER) >= column) {
        blanks(b)
        sequence(b, column)
      }
    }
    pair.done(YAMLElementTypes.KEY_VALUE_PAIR)
  }

  /** The rest of the line as a scalar; false when the line ends here. */
  private fun value(b: PsiBuilder): Boolean {
    if (b.eof() || b.tokenType == YAMLTokenTypes.EOL || b.tokenType == YAMLTokenTypes.COMMENT) return false
    val value = b.mark()
    val type = if (b.tokenType == YAMLTokenTypes.SCALAR_STRING) YAMLElementTypes.SCALAR_QUOTED_STRING else YAMLElementTypes.SCALAR_PLAIN_VALUE
    while (!b.eof() && b.tokenType != YAMLTokenTypes.EOL && b.tokenType != YAMLTokenTypes.COMMENT) b.advanceLexer()
    value.done(type)
    return true
  }

  /** A sequence when a dash stands here, at the column [parent] or past it; false when none does. */
  private fun sequence(b: PsiBuilder, parent: Int): Boolean {
    val column = column(b, b.currentOffset)
    if (b.tokenType != YAMLTokenTypes.SEQUENCE_MARKER || column < parent) return false
    val sequence = b.mark()
    while (true) {
      val item = b.mark()
      b.advanceLexer()
      if (!mapping(b, column) && !sequence(b, column + 1)) value(b)
      item.done(YAMLElementTypes.SEQUENCE_ITEM)
      if (nextKey(b, YAMLTokenTypes.SEQUENCE_MARKER) != column) break
      blanks(b)
    }
    sequence.done(YAMLElementTypes.SEQUENCE)
    return true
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
   * The column of the key (the token of [type]) that the next line (past blank and comment lines) starts with: -1 at the
   * end of the text, -2 when that line starts with none or this line goes on.
   */
  private fun nextKey(b: PsiBuilder, type: IElementType = YAMLTokenTypes.SCALAR_KEY): Int {
    var i = 0
    while (b.lookAhead(i) == YAMLTokenTypes.COMMENT || b.lookAhead(i) == YAMLTokenTypes.EOL || b.lookAhead(i) == YAMLTokenTypes.INDENT) i++
    if (i == 0 || b.lookAhead(i - 1) != YAMLTokenTypes.EOL && b.lookAhead(i - 1) != YAMLTokenTypes.INDENT) return -2
    if ((b.lookAhead(i) ?: return -1) != type) return -2
    val text = b.originalText
    var at = b.currentOffset
    while (true) {
      while (at < text.length && text[at].isWhitespace()) at++
      if (at < text.length && text[at] == '#') while (at < text.length && text[at] != '\n') at++ else return column(b, at)
    }
  }

  private fun column(b: PsiBuilder, at: Int): Int = at - (b.originalText.lastIndexOf('\n', at - 1) + 1)
}
