// Stands in for the RequirementsTypes table of the maker's language support.
package fleet.com.jetbrains.python.requirements.psi

import fleet.com.jetbrains.python.requirements.RequirementsLanguage
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

object RequirementsTypes {
  @JvmField val COMMENT: IElementType = IElementType("COMMENT", RequirementsLanguage)
  @JvmField val IDENTIFIER: IElementType = IElementType("IDENTIFIER", RequirementsLanguage)
  @JvmField val REFER: IElementType = IElementType("REFER", RequirementsLanguage)
  @JvmField val CONSTRAINT: IElementType = IElementType("CONSTRAINT", RequirementsLanguage)
  @JvmField val ENV_VAR: IElementType = IElementType("ENV_VAR", RequirementsLanguage)
  @JvmField val ENV_VARIABLE: IElementType = IElementType("ENV_VARIABLE", RequirementsLanguage)
  @JvmField val VERSION: IElementType = IElementType("VERSION", RequirementsLanguage)
  @JvmField val VERSION_CMP: IElementType = IElementType("VERSION_CMP", RequirementsLanguage)
  @JvmField val AT: IElementType = IElementType("AT", RequirementsLanguage)
  @JvmField val PYTHON_STR: IElementType = IElementType("PYTHON_STR", RequirementsLanguage)
  @JvmField val PYTHON_STR_C: IElementType = IElementType("PYTHON_STR_C", RequirementsLanguage)
}
