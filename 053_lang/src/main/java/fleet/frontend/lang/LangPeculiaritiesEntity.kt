/*
 * Defines a rhizomedb entity type that pairs a LanguageId with a LangPeculiarities value. Both
 * attributes are required, and the properties read them by delegating to the companion's
 * attributes.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId

data class LangPeculiaritiesEntity(override val eid: EID) : Entity {
  companion object : EntityType<LangPeculiaritiesEntity>(LangPeculiaritiesEntity::class, ::LangPeculiaritiesEntity) {
    /**
     * UNIQUE indexing means no two entities may hold the same languageId, so a language maps to at
     * most one entity.
     */
    val LanguageIdAttr = requiredValue<LanguageId>("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * Unlike languageId, this attribute is given no serializer.
     */
    val LangPeculiaritiesAttr = requiredTransient<LangPeculiarities>("langPeculiarities")
  }

  val languageId by LanguageIdAttr
  val langPeculiarities by LangPeculiaritiesAttr
}
