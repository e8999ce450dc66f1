// Stand-in for the Rust plugin's parser definition: no Rust grammar here, so the plain lexer and parser.
package org.rust.lang.core.parser

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import org.rust.lang.RsLanguage

class RustParserDefinition : PlainParserDefinition(RsLanguage) {
  override val commentTokens: TokenSet = TokenSet.create(EOL_COMMENT, BLOCK_COMMENT)

  companion object {
    @JvmField val EOL_COMMENT: IElementType = IElementType("<EOL_COMMENT>", RsLanguage)
    @JvmField val BLOCK_COMMENT: IElementType = IElementType("<BLOCK_COMMENT>", RsLanguage)
  }
}
