// Stands in for the LESSElementType class of the maker's LESS support.
package fleet.org.jetbrains.plugins.less

import fleet.com.intellij.psi.tree.IElementType

/** A node or token type of the LESS language. */
open class LESSElementType(debugName: String) : IElementType(debugName, LESSLanguage)
