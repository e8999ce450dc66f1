/*
 * Database entity that binds one language id to the provider that computes that language's
 * foldable regions.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.LanguageId

data class FoldableRegionsProviderEntity(override val eid: EID) : Entity {
  val languageId by LanguageIdAttr
  val provider by ProviderAttr

  companion object : EntityType<FoldableRegionsProviderEntity>(FoldableRegionsProviderEntity::class, ::FoldableRegionsProviderEntity){
    /**
     * UNIQUE indexing, unlike the INDEXED ids in the sibling entities, allows at most one provider
     * entity per language id.
     */
    val LanguageIdAttr = requiredValue("languageId", LanguageId.serializer(), Indexing.UNIQUE)
    val ProviderAttr = requiredTransient<FoldableRegionsProvider>("provider")
  }
}
