package fleet.frontend.lang.indent

import fleet.frontend.lang.LangPeculiarities

/** The switches of a language that registered none: indents are not part of its syntax, and every indenter may run. */
object FallbackLangPecularities : LangPeculiarities {
  override fun elementTypeDependsOnIndentation(): Boolean = false
  override fun mayReindentOnPaste(): Boolean = true
  override fun allowsASTIndenter(): Boolean = true
}
