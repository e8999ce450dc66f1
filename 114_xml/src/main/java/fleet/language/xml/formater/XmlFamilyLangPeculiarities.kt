/*
 * Declares XML-family traits: element types don't depend on indentation, pasted text may be
 * reindented, and the AST indenter is not allowed.
 */
package fleet.language.xml.formater

import fleet.frontend.lang.LangPeculiarities

object XmlFamilyLangPeculiarities : LangPeculiarities {
  override fun elementTypeDependsOnIndentation(): Boolean = false

  override fun mayReindentOnPaste(): Boolean = true

  override fun allowsASTIndenter(): Boolean = false
}
