/*
 * Stores TextMate indentation rules per language as a rhizome database entity, with the language
 * id as its unique key.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId

import org.jetbrains.plugins.textmate.language.preferences.IndentationRules

data class IndentationRulesEntity(override val eid: EID) : Entity {
  val languageId: LanguageId by languageIdAttr
  val rules: IndentationRules by rulesAttr
  companion object : EntityType<IndentationRulesEntity>(IndentationRulesEntity::class, ::IndentationRulesEntity) {
    /**
     * Unique indexing means a lookup by language id finds at most one entity.
     */
    val languageIdAttr: Required<LanguageId> = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    /**
     * Declared without a serializer, unlike languageIdAttr, because the rules object is kept as a
     * transient value.
     */
    val rulesAttr: Required<IndentationRules> = requiredTransient("rules")
  }
}
