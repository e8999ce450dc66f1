/*
 * Defines a database entity that pairs an indexed language ID with an IdChecker, so a checker can
 * be found by looking up the entity for a language.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.idChecker.IdChecker

data class IdCheckerEntity(override val eid: EID) : Entity {
  companion object : EntityType<IdCheckerEntity>(IdCheckerEntity::class, ::IdCheckerEntity) {
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.INDEXED)
    val IdCheckerAttr = requiredTransient<IdChecker>("idChecker")
  }

  val languageId by LanguageIdAttr
  val idChecker by IdCheckerAttr
}
