package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import elnovia.model.components.editor.SemanticHighlightingMapper
import fleet.api.workspace.document.LanguageId

/** How the semantic highlighting of a language's language server maps onto highlighting keys. */
data class SemanticHighlightingMapperEntity(override val eid: EID) : Entity {
  val languageId by LanguageIdAttr
  val mapper by MapperAttr

  companion object : EntityType<SemanticHighlightingMapperEntity>(SemanticHighlightingMapperEntity::class, ::SemanticHighlightingMapperEntity) {
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    val MapperAttr = requiredTransient<SemanticHighlightingMapper>("mapper")
  }
}
