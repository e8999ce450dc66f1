/*
 * Declares JSON traits: element types ignore indentation, pasting may reindent, and the AST
 * indenter is disallowed.
 */
package fleet.language.json.formatter

import fleet.frontend.lang.LangPeculiarities

object JsonLangPecualiarities : LangPeculiarities {
  override fun elementTypeDependsOnIndentation(): Boolean = false
  override fun mayReindentOnPaste(): Boolean = true
  override fun allowsASTIndenter(): Boolean = false
}
