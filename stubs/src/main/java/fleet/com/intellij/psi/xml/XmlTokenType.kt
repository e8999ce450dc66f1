// Stands in for the XmlTokenType table of the maker's language support.
package fleet.com.intellij.psi.xml

import fleet.com.intellij.lang.xml.XMLLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object XmlTokenType {
  @JvmField val XML_TAG_END: IElementType = IElementType("XML_TAG_END", XMLLanguage)
  @JvmField val XML_EMPTY_ELEMENT_END: IElementType = IElementType("XML_EMPTY_ELEMENT_END", XMLLanguage)
  @JvmField val XML_START_TAG_START: IElementType = IElementType("XML_START_TAG_START", XMLLanguage)
  @JvmField val XML_END_TAG_START: IElementType = IElementType("XML_END_TAG_START", XMLLanguage)
  @JvmField val XML_COMMENT_CHARACTERS: IElementType = IElementType("XML_COMMENT_CHARACTERS", XMLLanguage)
  @JvmField val XML_TAG_NAME: IElementType = IElementType("XML_TAG_NAME", XMLLanguage)
  @JvmField val XML_NAME: IElementType = IElementType("XML_NAME", XMLLanguage)
  @JvmField val XML_REAL_WHITE_SPACE: IElementType = IElementType("XML_REAL_WHITE_SPACE", XMLLanguage)
  /** The blanks between tokens, which parsers pass over (the real blanks of markup are [XML_REAL_WHITE_SPACE]). */
  @JvmField val XML_WHITE_SPACE: IElementType = fleet.com.intellij.psi.TokenType.WHITE_SPACE
  @JvmField val XML_ATTRIBUTE_VALUE_END_DELIMITER: IElementType = IElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER", XMLLanguage)
  @JvmField val XML_EQ: IElementType = IElementType("XML_EQ", XMLLanguage)
  @JvmField val WHITESPACES: TokenSet = TokenSet.create(XML_WHITE_SPACE, XML_REAL_WHITE_SPACE, fleet.com.intellij.psi.TokenType.WHITE_SPACE)
}
