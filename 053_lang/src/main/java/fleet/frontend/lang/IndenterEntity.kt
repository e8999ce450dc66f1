/*
 * Stores one indenter per language as a database entity. The UNIQUE index on the language id
 * allows at most one such entity for each language.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId

data class IndenterEntity(override val eid: EID) : Entity {
  val languageId by languageIdAttr
  val indenter by indenterAttr

  companion object : EntityType<IndenterEntity>(IndenterEntity::class, ::IndenterEntity) {
    val languageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * This attribute takes no serializer, unlike languageIdAttr, so the indenter is kept as a live
     * in-memory object.
     */
    val indenterAttr = requiredTransient<Indenter>("indenter")
  }
}
