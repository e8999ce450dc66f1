/*
 * Parses requirements files: the element type runs RequirementsParser's light parse into the given
 * builder, and INSTANCE shares one such type bound to RequirementsLanguage.
 */
package fleet.language.python

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.jetbrains.python.requirements.RequirementsLanguage
import fleet.com.jetbrains.python.requirements.psi.parser.RequirementsParser

class RequirementsFileElementType(language: Language) : IFileElementType(language) {

  companion object {
    val INSTANCE = RequirementsFileElementType(RequirementsLanguage.INSTANCE)
  }

  override fun parse(builder: PsiBuilder) {
    // A new parser is created on every call, so no parser state carries between files.
    RequirementsParser().parseLight(this, builder)
  }
}
