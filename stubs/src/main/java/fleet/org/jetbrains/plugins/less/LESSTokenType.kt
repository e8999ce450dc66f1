// Stands in for the LESSTokenType class of the maker's LESS support.
package fleet.org.jetbrains.plugins.less

import fleet.com.intellij.psi.tree.IElementType

/** A token type of the LESS language, as its lexer gives it. */
open class LESSTokenType(debugName: String) : IElementType(debugName, LESSLanguage)
