/*
 * Wraps a SyntaxEditorDataProvider in a database entity, so the provider object can be reached
 * through that entity's ID.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class SyntaxEditorDataProviderEntity(override val eid: EID) : Entity {
  val provider: SyntaxEditorDataProvider by providerAttr

  companion object : EntityType<SyntaxEditorDataProviderEntity>(SyntaxEditorDataProviderEntity::class, ::SyntaxEditorDataProviderEntity) {
    /**
     * Declared without a serializer, unlike the optionalValue attributes in
     * TextSearchHistoryEntity, and every entity must carry it.
     */
    val providerAttr = requiredTransient<SyntaxEditorDataProvider>("provider")
  }
}
