/*
 * Picks a language's indenter. It falls back to an ASTIndenter, or uses the indenter registered in
 * an IndenterEntity, wrapping it with the AST one when the language's peculiarities allow.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.entity

import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.indent.ASTIndenter
import fleet.frontend.lang.indent.langPeculiarities

fun indenter(languageId: LanguageId?): Indenter {
  val defaultIndenter = ASTIndenter(languageId)
  if (languageId == null) return defaultIndenter
  val entity = entity(IndenterEntity.languageIdAttr, languageId)
  val indenter = entity?.indenter ?: return defaultIndenter
  val peculiarities = langPeculiarities(languageId)
  return if (peculiarities.allowsASTIndenter()) {
    CompositeIndenter(indenter, defaultIndenter)
  }
  else {
    indenter
  }
}
