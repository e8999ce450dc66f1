// Stands in for the lazily parsed element type of the maker's platform.
package fleet.com.intellij.psi.tree

import fleet.com.intellij.lang.Language

/** A node type whose content is parsed only when asked for. */
open class ILazyParseableElementType(debugName: String, language: Language?, register: Boolean = true) : IElementType(debugName, language, register)
