/*
 * Tells the editor that C++ element types do not depend on indentation, that pasted code may be
 * reindented, and that the AST indenter is not used.
 */
package fleet.language.cpp

import fleet.frontend.lang.LangPeculiarities

object CppLangPeculiarities : LangPeculiarities {
  override fun elementTypeDependsOnIndentation(): Boolean = false

  override fun mayReindentOnPaste(): Boolean = true

  override fun allowsASTIndenter(): Boolean = false
}
