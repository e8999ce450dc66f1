/*
 * Element type named IndentBlock, public and tied to no language.
 */
package fleet.plugins.textmate.frontend

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType

object TextMateIndentBlockElementType : IElementType("IndentBlock", Language.ANY, false)
