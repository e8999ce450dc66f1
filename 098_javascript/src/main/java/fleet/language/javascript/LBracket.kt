/*
 * Describes '[' as a JSBrace paired with ']'. It passes false where the closing brackets pass
 * true.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object LBracket : JSBrace(
  JSTokenTypes.LBRACKET,
  JSTokenTypes.RBRACKET,
  false,
  "[",
  "]")
