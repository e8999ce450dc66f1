/*
 * Opening XML_LBRACE brace, paired with XML_RBRACE, with isClosedTag set to false.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object XmlLBrace : JSBrace(
  JSTokenTypes.XML_LBRACE,
  JSTokenTypes.XML_RBRACE,
  isClosedTag = false,
  tokenText = "{", openStringValue = "}"
)
