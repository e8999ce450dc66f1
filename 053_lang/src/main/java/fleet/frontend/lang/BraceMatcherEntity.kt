/*
 * Database entity that pairs a language id with its BraceMatcher. The language id is uniquely
 * indexed, so at most one entity exists per language.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId
import fleet.ast.AST

import elnovia.model.components.editor.BraceMatcher

internal data class BraceMatcherEntity(override val eid: Int) : Entity {

  val languageId: LanguageId by LanguageIdAttr

  val matcher: BraceMatcher<AST<*>> by MatcherAttr

  companion object : EntityType<BraceMatcherEntity>(BraceMatcherEntity::class, ::BraceMatcherEntity) {
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * The matcher is a transient attribute and, unlike the language id, is given no serializer.
     */
    val MatcherAttr = requiredTransient<BraceMatcher<AST<*>>>("matcher")
  }
}
