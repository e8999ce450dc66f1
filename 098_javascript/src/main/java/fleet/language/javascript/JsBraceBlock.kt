/*
 * Brace block for JavaScript built on the JS left and right brace tokens.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSTokenTypes
import fleet.frontend.lang.BaseBraceBlock

internal class JsBraceBlock() : BaseBraceBlock(JSTokenTypes.LBRACE, JSTokenTypes.RBRACE, true)
