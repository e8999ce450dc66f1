// Stands in for the XmlElementType table of the maker's language support.
package fleet.com.intellij.psi.xml

import fleet.com.intellij.lang.xml.XMLLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object XmlElementType {
  @JvmField val XML_TAG_END: IElementType = XmlTokenType.XML_TAG_END
  @JvmField val XML_END_TAG_START: IElementType = XmlTokenType.XML_END_TAG_START
  @JvmField val XML_TEXT: IElementType = IElementType("XML_TEXT", XMLLanguage)
  @JvmField val XML_DATA_CHARACTERS: IElementType = IElementType("XML_DATA_CHARACTERS", XMLLanguage)
  @JvmField val XML_WHITE_SPACE: IElementType = XmlTokenType.XML_WHITE_SPACE
  @JvmField val XML_REAL_WHITE_SPACE: IElementType = XmlTokenType.XML_REAL_WHITE_SPACE
  @JvmField val XML_ATTRIBUTE_VALUE: IElementType = IElementType("XML_ATTRIBUTE_VALUE", XMLLanguage)
  @JvmField val XML_ATTRIBUTE_VALUE_TOKEN: IElementType = IElementType("XML_ATTRIBUTE_VALUE_TOKEN", XMLLanguage)
  @JvmField val XML_DOCTYPE_PUBLIC: IElementType = IElementType("XML_DOCTYPE_PUBLIC", XMLLanguage)
  @JvmField val XML_DOCTYPE_START: IElementType = IElementType("XML_DOCTYPE_START", XMLLanguage)
  @JvmField val XML_DOCTYPE_SYSTEM: IElementType = IElementType("XML_DOCTYPE_SYSTEM", XMLLanguage)
  @JvmField val XML_DOCTYPE_END: IElementType = IElementType("XML_DOCTYPE_END", XMLLanguage)
  @JvmField val XML_NAME: IElementType = XmlTokenType.XML_NAME
  @JvmField val XML_TAG_NAME: IElementType = XmlTokenType.XML_TAG_NAME
  @JvmField val XML_ENTITY_REF: IElementType = IElementType("XML_ENTITY_REF", XMLLanguage)
  @JvmField val XML_CHAR_ENTITY_REF: IElementType = IElementType("XML_CHAR_ENTITY_REF", XMLLanguage)
  @JvmField val XML_START_TAG_START: IElementType = XmlTokenType.XML_START_TAG_START
  @JvmField val XML_EMPTY_ELEMENT_END: IElementType = XmlTokenType.XML_EMPTY_ELEMENT_END
  @JvmField val XML_EQ: IElementType = XmlTokenType.XML_EQ
  @JvmField val HTML_DOCUMENT: IElementType = IElementType("HTML_DOCUMENT", XMLLanguage)
  @JvmField val XML_DOCUMENT: IElementType = IElementType("XML_DOCUMENT", XMLLanguage)
  @JvmField val HTML_TAG: IElementType = IElementType("HTML_TAG", XMLLanguage)
  @JvmField val XML_TAG: IElementType = IElementType("XML_TAG", XMLLanguage)
  @JvmField val XML_ATTRIBUTE: IElementType = IElementType("XML_ATTRIBUTE", XMLLanguage)
  @JvmField val XML_ATTRIBUTE_VALUE_END_DELIMITER: IElementType = XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER
  @JvmField val XML_CDATA: IElementType = IElementType("XML_CDATA", XMLLanguage)
  @JvmField val XML_ATTRIBUTE_VALUE_START_DELIMITER: IElementType = IElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER", XMLLanguage)
  @JvmField val COMMENTS: TokenSet = TokenSet.create(XmlTokenType.XML_COMMENT_CHARACTERS)
}
