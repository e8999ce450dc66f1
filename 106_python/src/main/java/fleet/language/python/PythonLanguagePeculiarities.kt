/*
 * Declares Python's element types indentation-dependent and enables paste reindenting and the
 * AST-based indenter.
 */
package fleet.language.python

import fleet.frontend.lang.LangPeculiarities

object PythonLanguagePeculiarities : LangPeculiarities {
  override fun elementTypeDependsOnIndentation(): Boolean = true
  override fun mayReindentOnPaste(): Boolean = true
  override fun allowsASTIndenter(): Boolean = true
}
