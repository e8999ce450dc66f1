/*
 * Defines the JavaScript parenthesis pair `(` and `)`.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes

internal object LPar : JSBrace(JSTokenTypes.LPAR, JSTokenTypes.RPAR,
                      false,
                      "(", ")")
