package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.LanguageId

internal data class SelectionEntity(override val eid: Int) : Entity {

  val languageId: LanguageId by LanguageIdAttr

  val selection: LanguageSelection by SelectionAttr

  companion object : EntityType<SelectionEntity>(SelectionEntity::class, ::SelectionEntity) {
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    val SelectionAttr = requiredTransient<LanguageSelection>("selection")
  }
}
