// Stands in for the file element type of the maker's platform.
package fleet.com.intellij.psi.tree

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.PsiBuilder

/** The type of the root node of a file. */
open class IFileElementType(debugName: String, language: Language?, register: Boolean = true) : IElementType(debugName, language, register) {
  constructor(language: Language?) : this("FILE", language)

  /** Parses the whole input of [builder] into one node of this type; element types with a parser of their own override it. */
  open fun parse(builder: PsiBuilder) {
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.done(this)
  }
}
