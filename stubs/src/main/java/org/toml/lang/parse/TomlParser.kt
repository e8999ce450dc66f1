// Stand-in for the TOML plugin's parser: no TOML grammar here, so it marks the tables that the TOML part's symbols read
// over the tokens of the plain lexer, no values.
package org.toml.lang.parse

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType
import org.toml.lang.psi.TomlElementTypes

/**
 * A `[` or `[[` that starts a line (outside a value's brackets) opens a [TomlElementTypes.TABLE] up to the next one: its
 * [TomlElementTypes.TABLE_HEADER] holds the brackets and the [TomlElementTypes.KEY] between them (bare keys, quoted keys
 * and dots); the key-value lines under it are its tokens.
 */
class TomlParser : PsiParser, LightPsiParser {
  override fun parseLight(root: IElementType, builder: PsiBuilder) {
    val file = builder.mark()
    var table: PsiBuilder.Marker? = null
    var depth = 0
    while (!builder.eof()) {
      if (builder.tokenText == "[" && depth == 0 && startsLine(builder)) {
        table?.done(TomlElementTypes.TABLE)
        table = builder.mark()
        header(builder)
        continue
      }
      if (builder.tokenText == "[" || builder.tokenText == "{") depth++
      if ((builder.tokenText == "]" || builder.tokenText == "}") && depth > 0) depth--
      builder.advanceLexer()
    }
    table?.done(TomlElementTypes.TABLE)
    file.done(root)
  }

  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    parseLight(root, builder)
    throw UnsupportedOperationException("no tree nodes are built here; use parseLight")
  }

  private fun header(b: PsiBuilder) {
    val header = b.mark()
    while (b.tokenText == "[") b.advanceLexer()
    val key = b.mark()
    while (!b.eof() && b.tokenText != "]" && !startsLine(b)) b.advanceLexer()
    key.done(TomlElementTypes.KEY)
    while (b.tokenText == "]" && !startsLine(b)) b.advanceLexer()
    header.done(TomlElementTypes.TABLE_HEADER)
  }

  /** Whether only blanks stand before the current token on its line. */
  private fun startsLine(b: PsiBuilder): Boolean {
    val text = b.originalText
    var offset = b.currentOffset
    while (offset > 0 && (text[offset - 1] == ' ' || text[offset - 1] == '\t')) offset--
    return offset == 0 || text[offset - 1] == '\n'
  }
}
