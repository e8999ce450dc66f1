// Stand-in for the TOML plugin's parser definition: no TOML grammar here, so the plain lexer and parser.
package org.toml.lang.parse

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.psi.tree.TokenSet
import org.toml.lang.psi.TOML_COMMENTS
import org.toml.lang.psi.TOML_STRING_LITERALS
import org.toml.lang.psi.TomlLanguage

class TomlParserDefinition : PlainParserDefinition(TomlLanguage) {
  override val commentTokens: TokenSet = TOML_COMMENTS
  override val stringLiteralElements: TokenSet = TOML_STRING_LITERALS

  companion object {
    @JvmField val COMMENTS: TokenSet = TOML_COMMENTS
  }
}
