/*
 * Token type that stores an indent width, created unregistered and marked whitespace-like through
 * WhitespaceLikeTokenType.
 */
package fleet.plugins.textmate.frontend

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.WhitespaceLikeTokenType

class IndentToken(val indent: Int) : IElementType("IndentToken", Language.ANY, false), WhitespaceLikeTokenType
