/*
 * Tells the editor that YAML element types depend on indentation, and turns off both re-indenting
 * on paste and the AST-based indenter.
 */
package fleet.language.yaml

import fleet.frontend.lang.LangPeculiarities

internal object YamlLangPeculiarities : LangPeculiarities {
  override fun elementTypeDependsOnIndentation(): Boolean {
    return true
  }

  override fun mayReindentOnPaste(): Boolean {
    return false
  }

  override fun allowsASTIndenter(): Boolean {
    return false
  }
}
