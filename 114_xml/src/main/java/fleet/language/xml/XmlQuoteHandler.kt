package fleet.language.xml

import fleet.com.intellij.psi.xml.XmlElementType
import fleet.frontend.lang.quoteHandler.LiteralWithQuoteTokensAstQuoteHandler

/** The quotes of attribute values, which the parser gives as their own tokens. */
class XmlQuoteHandler : LiteralWithQuoteTokensAstQuoteHandler(
  XmlElementType.XML_ATTRIBUTE_VALUE,
  XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER,
  XmlElementType.XML_ATTRIBUTE_VALUE_END_DELIMITER,
)
