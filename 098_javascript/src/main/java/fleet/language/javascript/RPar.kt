/*
 * Closing parenthesis brace: RPAR, paired with LPAR and marked as closed.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object RPar : JSBrace(
  JSTokenTypes.RPAR,
  JSTokenTypes.LPAR,
  isClosedTag = true,
  tokenText = ")", openStringValue = "("
)
