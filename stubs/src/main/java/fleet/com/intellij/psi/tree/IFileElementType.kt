// Stands in for the file element type of the maker's platform.
package fleet.com.intellij.psi.tree

import fleet.com.intellij.lang.Language

/** The type of the root node of a file. */
open class IFileElementType(debugName: String, language: Language?, register: Boolean = true) : IElementType(debugName, language, register) {
  constructor(language: Language?) : this("FILE", language)
}
