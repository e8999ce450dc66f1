/*
 * Defines a rhizomedb entity whose single attribute holds a required, transient SearchApi, which
 * is read through the delegated searchApi property.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class EmbeddingSearchExtensionEntity(override val eid: Int) : Entity {
  val searchApi: SearchApi by SearchApiAttr

  companion object : EntityType<EmbeddingSearchExtensionEntity>(EmbeddingSearchExtensionEntity::class, ::EmbeddingSearchExtensionEntity) {
    val SearchApiAttr = requiredTransient<SearchApi>("searchApi")
  }
}
