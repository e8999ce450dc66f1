/*
 * Database entity linking a language id to its local formatter; the unique index allows at most
 * one per language.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId

data class LocalFormattingEntity(override val eid: Int) : Entity {
  val languageId: LanguageId by languageIdAttr
  val formatter: LocalFormatter by formatterAttr

  companion object : EntityType<LocalFormattingEntity>(LocalFormattingEntity::class, ::LocalFormattingEntity) {
    val languageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * Stored without a serializer, unlike languageId.
     */
    val formatterAttr = requiredTransient<LocalFormatter>("formatter")
  }
}
