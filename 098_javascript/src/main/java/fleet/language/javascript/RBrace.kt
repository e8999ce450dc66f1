/*
 * Mirror of LBrace with the token and text order swapped: '}' paired with '{', and the flag set to
 * true.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object RBrace : JSBrace(
  JSTokenTypes.RBRACE,
  JSTokenTypes.LBRACE,
  true,
  "}",
  "{")
