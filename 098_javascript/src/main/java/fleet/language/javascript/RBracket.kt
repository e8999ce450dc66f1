/*
 * Mirror of LBracket with the token and text order swapped: ']' paired with '[', and the flag set
 * to true.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object RBracket : JSBrace(
  JSTokenTypes.RBRACKET,
  JSTokenTypes.LBRACKET,
  true,
  "]",
  "[")
