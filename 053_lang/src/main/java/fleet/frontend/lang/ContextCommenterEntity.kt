/*
 * Declares a database entity that pairs a language id with a ContextCommenter, using two required
 * attributes on the entity type.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.commenter.ContextCommenter

data class ContextCommenterEntity(override val eid: EID) : Entity {
  val languageId: LanguageId by LanguageIdAttr
  val contextCommenter: ContextCommenter by ContextCommenterAttr

  companion object : EntityType<ContextCommenterEntity>(ContextCommenterEntity::class, ::ContextCommenterEntity) {
    /**
     * UNIQUE indexing lets at most one entity hold a given language id, so the id can serve as a
     * lookup key.
     */
    val LanguageIdAttr: Attributes<ContextCommenterEntity>.Required<LanguageId> =
      requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * Unlike the language id, this attribute is declared transient and is given no serializer.
     */
    val ContextCommenterAttr: Attributes<ContextCommenterEntity>.Required<ContextCommenter> =
      requiredTransient<ContextCommenter>("contextCommenter")
  }
}
