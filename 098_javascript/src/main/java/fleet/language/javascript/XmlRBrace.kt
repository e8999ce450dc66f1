/*
 * Closing XML_RBRACE brace, paired with XML_LBRACE and marked closed, with "{" as its open text.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object XmlRBrace : JSBrace(
  JSTokenTypes.XML_RBRACE,
  JSTokenTypes.XML_LBRACE,
  isClosedTag = true,
  tokenText = "}", openStringValue = "{"
)
