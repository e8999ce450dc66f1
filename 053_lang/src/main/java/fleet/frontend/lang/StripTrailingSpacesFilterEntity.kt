/*
 * Stores, for a language id, its strip-trailing-spaces filter as a database entity; both
 * attributes are declared in the companion entity type.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.indent.StripTrailingSpacesFilter

data class StripTrailingSpacesFilterEntity(override val eid: Int) : Entity {
  val languageId: LanguageId by LanguageIdAttr
  val stripTrailingSpacesFilter: StripTrailingSpacesFilter by StripTrailingSpacesFilterAttr

  companion object : EntityType<StripTrailingSpacesFilterEntity>(StripTrailingSpacesFilterEntity::class, ::StripTrailingSpacesFilterEntity) {
    /**
     * UNIQUE indexing allows at most one such entity per language id.
     */
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * Transient and given no serializer, unlike the language id.
     */
    val StripTrailingSpacesFilterAttr = requiredTransient<StripTrailingSpacesFilter>("stripTrailingSpacesFilter")
  }
}
