/*
 * Describes '{' as a JSBrace paired with '}'. It passes false where RBrace and RBracket pass true.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object LBrace : JSBrace(
  JSTokenTypes.LBRACE,
  JSTokenTypes.RBRACE,
  false,
  "{",
  "}")
