// Stand-in for the TOML plugin's language, node and token types.
package org.toml.lang.psi

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object TomlLanguage : Language("TOML", "text/toml")

object TomlElementTypes {
  @JvmField val TABLE: IElementType = IElementType("TABLE", TomlLanguage)
  @JvmField val TABLE_HEADER: IElementType = IElementType("TABLE_HEADER", TomlLanguage)
  @JvmField val KEY: IElementType = IElementType("KEY", TomlLanguage)
  @JvmField val BARE_KEY: IElementType = IElementType("BARE_KEY", TomlLanguage)
  @JvmField val NUMBER: IElementType = IElementType("NUMBER", TomlLanguage)
  @JvmField val BOOLEAN: IElementType = IElementType("BOOLEAN", TomlLanguage)
  @JvmField val DATE_TIME: IElementType = IElementType("DATE_TIME", TomlLanguage)
  @JvmField val BASIC_STRING: IElementType = IElementType("BASIC_STRING", TomlLanguage)
  @JvmField val LITERAL_STRING: IElementType = IElementType("LITERAL_STRING", TomlLanguage)
  @JvmField val MULTILINE_BASIC_STRING: IElementType = IElementType("MULTILINE_BASIC_STRING", TomlLanguage)
  @JvmField val MULTILINE_LITERAL_STRING: IElementType = IElementType("MULTILINE_LITERAL_STRING", TomlLanguage)
  @JvmField val COMMENT: IElementType = IElementType("COMMENT", TomlLanguage)
}

val TOML_COMMENTS: TokenSet = TokenSet.create(TomlElementTypes.COMMENT)

val TOML_STRING_LITERALS: TokenSet = with(TomlElementTypes) {
  TokenSet.create(BASIC_STRING, LITERAL_STRING, MULTILINE_BASIC_STRING, MULTILINE_LITERAL_STRING)
}
